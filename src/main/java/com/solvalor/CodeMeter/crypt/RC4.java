package com.solvalor.CodeMeter.crypt;

@Deprecated
public class RC4 
{
    private short[] sbox = new short[256];
    private int iIndex = 0;
    private int jIndex = 0;
    
    public RC4(byte[] key) 
    {
        // RC4 algorithm, setup of the sbox table
        for(short i = 0; i < 256; i++) 
        {
           sbox[i] = i;
        }
        
        short[] k = new short[256];
        
        iIndex = 0;
        while(iIndex < k.length) 
        {
            k[iIndex] = (short)key[iIndex % key.length];
            
            // byte is signed in Java. CodeMeter expects unsigned Byte
            // make neg value a positive value -> byte have to converted to 
            // unsigned bits
            if(k[iIndex] < 0)
            {
            	//important! bit mask -> byte erwartet CM unsigned byte
            	k[iIndex] &= 0x7F;
            	//128 bits setzen -> 
            	k[iIndex] |= 0x80;
            }
            iIndex++;
        }
        
        iIndex = 0;
        while(iIndex < 256) 
        {
            jIndex = (jIndex + sbox[iIndex] + k[iIndex]) % 256;
            
            swapS(iIndex, jIndex);
            
            iIndex++;
        }
    }
    
    /**
     * Next result of the pseudo-random sequence
     */
    byte keyStream() 
    {
        iIndex = (iIndex + 1) % 256;
        jIndex = (jIndex + sbox[iIndex]) % 256;
        
        swapS(iIndex, jIndex);
        
        int k = (sbox[iIndex] + sbox[jIndex]) % 256;
        
        return (byte)sbox[k];
    }
    
    /**
     * Swaps two elements of the internal state
     */
    private void swapS(int a, int b) 
    {
       short temp = sbox[a];
       sbox[a] = sbox[b]; 
       sbox[b] = temp; 
    }
    
    /**
     * Encodes/decodes one byte.
     * RC4 is a symmetric algorithm, i.e. encryption and
     * decryption are the same.
     */
    byte encrypt(byte plaintext) 
    {
   	  return (byte)(plaintext ^ keyStream());    
    }
    
    public void encrypt(byte[] plaintext, int ofs, int len) 
    {
   	   for(int i = ofs; i < ofs + len; i++)
   	   {           
   	      plaintext[i] =  encrypt(plaintext[i]);      
   	   }
    }
}
