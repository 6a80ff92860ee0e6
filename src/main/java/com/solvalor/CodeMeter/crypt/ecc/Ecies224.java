/*
 * Derives 32-byte masks from ECDH shared secrets on the curve from EllipticCurveP224 and XORs them
 * in place into the caller's out buffer. In both directions the mask is SHA-256 over the byte 4, a
 * 56-byte point (x then y), the 28-byte x coordinate returned by agree, and the counter bytes
 * 0,0,0,1. generatePublicKey turns a 28-byte scalar into that 56-byte point, and
 * generatePrivateKey draws a scalar bounded by the group order. decrypt reads the remote point
 * from offsets 0 and 32 of its input and checks it with validateKey before agreeing. Only the
 * first min(length, 32) bytes of out change.
 */
package com.solvalor.CodeMeter.crypt.ecc;

import com.solvalor.CodeMeter.CodeMeter;
import com.solvalor.CodeMeter.crypt.DigestSHA256;
import com.solvalor.CodeMeter.crypt.RandomNumberGenerator;
import com.solvalor.CodeMeter.util.SR_Base;
import com.solvalor.CodeMeter.util.StaticLogger;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Ecies224
{
    private EllipticCurveP224 ec;
    
    public Ecies224() {
        this.ec = new EllipticCurveP224();
    }
    
    /**
     * Hashes the point derived from the publicKey buffer, read as a 28-byte scalar, and copies
     * that point into p3 (x at 0, y at 32) when p3 is given. It then reuses the publicPoint array
     * to hand the point read from in (x at 0, y at 32) to agree with the same scalar. If SHA-256
     * is missing it logs, sets error code 202 and returns with out unchanged.
     */
    public void encrypt(final byte[] in, final byte[] publicKey, final byte[] out, final int size, final byte[] p3) {
        final byte[] extPK = new byte[56];
        final byte[] z = new byte[28];
        final byte[] resultArray = new byte[32];
        MessageDigest sha = null;
        try {
            sha = MessageDigest.getInstance("SHA-256");
        }
        catch (NoSuchAlgorithmException e) {
            sha = null;
        }
        if (null == sha) {
            StaticLogger.log("SHA-256 not available");
            CodeMeter.cmSetLastErrorCode(202);
            return;
        }
        // SHA-256 gives 32 bytes, so a size of 40 changes only the first 32 bytes of out, while a
        // size of 10 changes 10.
        int minimumSize = size;
        if (size > 32) {
            minimumSize = 32;
        }
        
        final byte[] buffer = new byte[1];
        SR_Base.setUint8Value(buffer, 0, 4);
        sha.update(buffer);
        final byte[] publicPoint = this.generatePublicKey(publicKey);
        sha.update(publicPoint);
        if (p3 != null) {
            System.arraycopy(publicPoint, 0, p3, 0, 28);
            System.arraycopy(publicPoint, 28, p3, 32, 28);
        }
        // These copies must follow the hash update and the p3 copy, because they overwrite the
        // derived point held in publicPoint.
        System.arraycopy(in, 0, publicPoint, 0, 28);
        System.arraycopy(in, 32, publicPoint, 28, 28);
        sha.update(this.agree(publicKey, publicPoint, false));
        sha.update(new byte[] { 0, 0, 0, 1 });
        final byte[] sha256 = sha.digest();
        for (int i = 0; i < Math.min(minimumSize, sha256.length); ++i) {
            final byte[] array = out;
            final int n = i;
            array[n] ^= sha256[i];
        }
    }
    
    /**
     * Returns false with out unchanged if the remote point fails validateKey or agree returns
     * null. Otherwise it XORs the mask into out and returns true. XOR undoes itself, so applying
     * the same mask a second time restores the original bytes.
     */
    public boolean decrypt(final byte[] privateKey, final byte[] in, final byte[] out, final int len)
    {
        final byte[] extPK = new byte[56];
        final byte[] z = new byte[28];
        final byte[] resultArray = new byte[32];

        int minimumSize = len;
        if (len > 32) {
            minimumSize = 32;
        }

        // Packs the point read from offsets 0 and 32 into 56 contiguous bytes, the layout that
        // agree reads and that is hashed below.
        System.arraycopy(in, 0, extPK, 0, 28);
        System.arraycopy(in, 32, extPK, 28, 28);
        final EccPointAffine remotePoint = new EccPointAffine(EllipticCurve.getBigInteger(extPK, 0, 28), EllipticCurve.getBigInteger(extPK, 28, 28));
        if (!this.ec.validateKey(remotePoint)) return false;
        // ECDH gives the same x coordinate on both sides, because k1*(k2*G) equals k2*(k1*G).
        final byte[] sharedSecret = this.agree(privateKey, extPK, true);
        if (sharedSecret == null) return false;
        final DigestSHA256 digest = new DigestSHA256();
        final byte[] sharedInput = new byte[1];
        SR_Base.setUint8Value(sharedInput, 0, 4);
        digest.update(sharedInput, 0, 1);
        digest.update(extPK, 0, extPK.length);
        digest.update(sharedSecret, 0, sharedSecret.length);
        final byte[] counterValue = new byte[] { 0, 0, 0, 1 };
        digest.update(counterValue, 0, counterValue.length);
        final byte[] sha256 = digest.getResult();
        for (int i = 0; i < minimumSize; ++i) {
            final byte[] array = out;
            final int n = i;
            array[n] ^= sha256[i];
        }
        return true;
    }
    
    /**
     * Reads x from bytes 0 to 27 and y from bytes 28 to 55 of pointBuffer, both unsigned. It
     * multiplies that point by the first 28 bytes of privateKey and returns the x coordinate as 28
     * bytes. bDebug has no effect on the result.
     */
    public byte[] agree(final byte[] privateKey, final byte[] pointBuffer, final boolean bDebug) {
        final byte[] xArray = new byte[28];
        System.arraycopy(pointBuffer, 0, xArray, 0, 28);
        final byte[] yArray = new byte[28];
        System.arraycopy(pointBuffer, 28, yArray, 0, 28);
        final EccPointAffine remotePublic = new EccPointAffine(new BigInteger(1, xArray), new BigInteger(1, yArray));
        final byte[] privateKeyBuffer = new byte[28];
        System.arraycopy(privateKey, 0, privateKeyBuffer, 0, 28);
        final BigInteger privateNumber = new BigInteger(1, privateKeyBuffer);
        final EccPointAffine point = this.ec.mult(privateNumber, remotePublic);
        return ByteArrayToBigInteger.ECC224.bigIntegerToByteArray(point.getX());
    }
    
    /**
     * Bytes of pk after the first 28 are ignored. The result holds x in bytes 0 to 27 and y in
     * bytes 28 to 55.
     */
    public byte[] generatePublicKey(final byte[] pk) {
        final byte[] privateKeyBuffer = new byte[28];
        System.arraycopy(pk, 0, privateKeyBuffer, 0, 28);
        final BigInteger privateNumber = new BigInteger(1, privateKeyBuffer);
        final EccPointAffine publicKey = this.ec.mult(privateNumber, this.ec.getBasePoint());
        final byte[] publicKeyBuffer = new byte[56];
        final byte[] xBuffer = ByteArrayToBigInteger.ECC224.bigIntegerToByteArray(publicKey.getX());
        final byte[] yBuffer = ByteArrayToBigInteger.ECC224.bigIntegerToByteArray(publicKey.getY());
        System.arraycopy(xBuffer, 0,publicKeyBuffer, 0, 28);
        System.arraycopy(yBuffer, 0,publicKeyBuffer, 28, 28);
        return publicKeyBuffer;
    }
    
    public byte[] generatePrivateKey() {
        final RandomNumberGenerator random = RandomNumberGenerator.getInstance();
        // The group order is passed to getNextBigInteger as its bound, and the value is written as
        // 28 bytes.
        return ByteArrayToBigInteger.ECC224.bigIntegerToByteArray(random.getNextBigInteger(this.ec.getCurveOrder()));
    }
}
