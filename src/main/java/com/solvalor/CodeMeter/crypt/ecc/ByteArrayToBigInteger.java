/*
 * Converts between BigInteger values and fixed-width unsigned big-endian byte arrays, with the
 * shared ECC224 instance using 28 bytes for the coordinates and scalars that the key code writes
 * out. bigIntegerToByteArray removes the extra zero byte that toByteArray adds when the top bit of
 * a full-width value is set, and pads shorter values on the left with zeros. byteArrayToBigInteger
 * reads bytes back as a non-negative number.
 */
package com.solvalor.CodeMeter.crypt.ecc;

import java.math.BigInteger;
import java.util.Arrays;

public class ByteArrayToBigInteger
{
    /**
     * Target width in bytes that bigIntegerToByteArray pads or trims to.
     */
    private int eccKeyLen;
    
    public static final ByteArrayToBigInteger ECC224 = new ByteArrayToBigInteger(28);

    public ByteArrayToBigInteger(final int eccKeyLen) {
        this.eccKeyLen = eccKeyLen;
    }
    
    /**
     * Example: a 28-byte magnitude whose top bit is set comes from toByteArray as 29 bytes
     * starting with 0, and that byte is dropped. The value 5 comes as one byte and is copied to
     * the end of 28 zero bytes. More than width plus one bytes, or a nonzero extra byte, raises
     * NumberFormatException.
     */
    public byte[] bigIntegerToByteArray(final BigInteger bigInteger) throws NumberFormatException {
        byte[] bigIntegerBytes = bigInteger.toByteArray();
        if (bigIntegerBytes.length > this.eccKeyLen + 1) {
            throw new NumberFormatException("Size too large");
        }
        byte[] toBeReturned;
        if (bigIntegerBytes.length == this.eccKeyLen + 1) {
            // extra leading byte holds only the sign bit
            if (bigIntegerBytes[0] != 0) {
                throw new NumberFormatException("Invalid BigInteger sign value");
            }
            bigIntegerBytes = Arrays.copyOfRange(bigIntegerBytes, 1, bigIntegerBytes.length);
            toBeReturned = bigIntegerBytes;
        }
        else if (bigIntegerBytes.length < this.eccKeyLen) {
            final byte[] pad = new byte[this.eccKeyLen];
            // Right-aligning the bytes keeps the big-endian value unchanged, so zero (toByteArray
            // gives one 0 byte) becomes 28 zero bytes.
            System.arraycopy(bigIntegerBytes, 0, pad, this.eccKeyLen - bigIntegerBytes.length, bigIntegerBytes.length);
            toBeReturned = pad;
        }
        else {
            toBeReturned = bigIntegerBytes;
        }
        if (toBeReturned == null || toBeReturned.length != 28) {
            throw new NumberFormatException("Invalid BigInteger length");
        }
        return toBeReturned;
    }
    
    /**
     * Writes each byte as a space and eight binary digits, so the byte -1 gives " 11111111".
     */
    private String toBinaryString(final byte[] toBeConvertes) {
        final StringBuilder sb = new StringBuilder();
        for (final byte b : toBeConvertes) {
            sb.append(" ");
            sb.append(String.format("%8s", Integer.toBinaryString(b & 0xFF)).replace(' ', '0'));
        }
        return sb.toString();
    }
    
    /**
     * The signum of 1 reads the bytes as unsigned, so a leading 0xFF does not make the result
     * negative, and an empty array gives zero.
     */
    public static BigInteger byteArrayToBigInteger(final byte[] byteArray) {
        return new BigInteger(1, byteArray);
    }
}
