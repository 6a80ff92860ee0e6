package com.solvalor.CodeMeter.crypt;

import java.util.zip.CRC32;

@Deprecated
public class OldDigestCRC32
{
	
   /**
    * Computes the CRC32 of a range of an arbitrary byte buffer.
    */
   public static long crc32Check(byte[] data, int ofs, int len) throws Exception
   {     
	   CRC32 crc32 = new CRC32();
	   crc32.reset();
	   crc32.update(data, ofs, len);
	   
	   return crc32.getValue();
   }
}
