/*
 * Computes CRC-32 from a table that is built once when the class loads, and keeps the running
 * register in m_crc. Reset sets the register to all ones, and Update and UpdateByte fold bytes
 * into it. Final and TruncatedFinal invert the register, write its bytes out and reset it, so a
 * new checksum can start at once. GetCounter reads the finished value without ending the run.
 */
package com.solvalor.CodeMeter.crypt;

import com.solvalor.CodeMeter.util.SR_Base;
import com.solvalor.CodeMeter.util.Serialization.SerializationManager;
import com.solvalor.CodeMeter.util.StaticLogger;

@Deprecated
public class InternalCRC32
{
      final long CRC32_NEGL = 0xFFFFFFFFL;
      
      /**
       * Defaults to true, so CRC32_INDEX and CRC32_SHIFTED use the low-byte index and the right
       * shift of the reflected algorithm.
       */
      boolean isLittleEndian = true;
      
      // the CRC-32 table of the reflected polynomial 0xEDB88320: 0, 1996959894, ...
      private static final long m_tab[] = new long[256];
      static {
          for (int n = 0; n < 256; n++) {
              long c = n;
              for (int k = 0; k < 8; k++)
                  c = (c & 1) != 0 ? 0xEDB88320L ^ (c >> 1) : c >> 1;
              m_tab[n] = c;
          }
      }

      public final int DIGESTSIZE = 4;
	  private long m_crc;
	  
      long CRC32_INDEX(long crc) { return isLittleEndian?CRC32_INDEX_LE( crc ):CRC32_INDEX_BE( crc ); }
      long CRC32_SHIFTED(long crc) { return isLittleEndian?CRC32_SHIFTED_LE( crc ):CRC32_SHIFTED_BE( crc ); }

      /**
       * For crc 0x12345678 the LE index is 0x78 and the shifted value is 0x123456.
       */
      long CRC32_INDEX_LE(long crc) { return ((( crc ) & 0xff)); }
      long CRC32_SHIFTED_LE(long crc) { return ((( crc ) >> 8)); }

      long CRC32_INDEX_BE(long crc){ return ((( crc ) >> 24)); }
      long CRC32_SHIFTED_BE(long crc) { return ((( crc ) << 8)); }

      public InternalCRC32() 
    {       
        Reset();
    }
    
    public void Update( byte[] data )
    {
        Update(data, data.length);
    }
    
      public void Update( byte[] data, long length)
    {
        // A length of zero skips both loops and leaves the register unchanged.
        long crc = this.m_crc;                        
        int offset = 0;

        // process using 32-bit manipulations
        while ( length >= 4 )
        {
            // update a 32-bit value at once instead of one 8-bit byte at-a-time
            long t = crc ^ SR_Base.getUint32Value(data, offset);
            // Four table steps in a row, each shifting one byte out of the XOR-ed word and folding
            // in that byte's table entry.
            long s = m_tab[ (int)CRC32_INDEX(t) ] ^ CRC32_SHIFTED(t);
            t = m_tab[ (int)CRC32_INDEX(s) ] ^ CRC32_SHIFTED(s);
            s = m_tab[ (int)CRC32_INDEX(t) ] ^ CRC32_SHIFTED(t);
            crc = m_tab[ (int)CRC32_INDEX(s) ] ^ CRC32_SHIFTED(s);
            length -= 4;
            offset += 4;
        }
          
        // process the remaining bytes
        while ( length-- > 0 )
            crc = CRC32_SHIFTED(crc) ^ m_tab[ (int)CRC32_INDEX(crc) ^ (data[offset++] & 0xff)];

        // save latest CRC value
        this.m_crc = crc;        
    }

    public void TruncatedFinal(byte[] digest, long digestSize) 
    {
        ThrowIfInvalidTruncatedSize(digestSize);
        // The register holds the inverted CRC while data is added; XOR with all ones gives the
        // final value, whose bytes are copied out before Reset restores all ones.
        this.m_crc ^= CRC32_NEGL;

        for (int i = 0; i < digestSize; i++) {
            digest[i] = GetCrcByte(i);
        }
        Reset();
    }

    /// <remarks> This is the size of the resulting hash digest </remarks>
    public long DigestSize()
    {
        return 4;
    }

    public void UpdateByte(byte v)
    {
        m_crc = CRC32_SHIFTED(m_crc) ^ m_tab[ (int)CRC32_INDEX(m_crc) ^ (v & 0xff) ];
    }
    
    public byte GetCrcByte( int index )
    { 
    	return SerializationManager.serialize( m_crc, "CMULONGToLong" )[index];
    }
    
    private long GetCrc()
    {
    	return this.m_crc;
    }

    public long GetCounter() 
    { 
        // Reports the finished value without changing the register; right after Reset it is 0.
        return this.m_crc ^ CRC32_NEGL;
    }

    public void Final(byte[] digest)
    {
        TruncatedFinal(digest, DigestSize());
    }
    
    public void Reset()
    { 
        this.m_crc = CRC32_NEGL;
    }
    
    private void ThrowIfInvalidTruncatedSize(long truncatedSize)
    {
        if(truncatedSize > DigestSize())
            StaticLogger.log("Cannot truncate");
    }
}
