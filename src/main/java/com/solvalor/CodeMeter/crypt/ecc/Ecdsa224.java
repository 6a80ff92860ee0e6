/*
 * Checks ECDSA signatures on the curve from EllipticCurveP224, and derives a public key by adding
 * the base point to a given point. verifyEcdsaDigest reads buffers laid out as two 28-byte values
 * at offsets 0 and 32 into the key point and the integers r and s, reads e from the first 28
 * digest bytes, and passes them to verifySignature. That method validates the key and the ranges
 * of r and s. It then computes u1 = e/s and u2 = r/s modulo the group order and compares r with
 * the x coordinate of u1*G + u2*Q.
 */
package com.solvalor.CodeMeter.crypt.ecc;

import java.math.BigInteger;

public class Ecdsa224 {
    final static int ECC224_KEY_LEN = 28;
    private EllipticCurveP224 ec = new EllipticCurveP224();

    public Ecdsa224() {
    }

    public boolean verifySignature(final EccPointAffine publicKey, final BigInteger r, final BigInteger s, final BigInteger e) {
        if (!ec.validateKey(publicKey)) return false;
        // r and s must be positive and no greater than the group order.
        if (r.signum() != 1 || r.compareTo(this.ec.getCurveOrder()) > 0) return false;
        if (s.signum() != 1 || s.compareTo(this.ec.getCurveOrder()) > 0) return false;
        // modInverse throws ArithmeticException if s has no inverse modulo the group order.
        final BigInteger w = EllipticCurve.invMod(s, this.ec.getCurveOrder());
        final BigInteger u1 = EllipticCurve.multMod(e, w, this.ec.getCurveOrder());
        final BigInteger u2 = EllipticCurve.multMod(r, w, this.ec.getCurveOrder());
        EccPointAffine p = this.ec.add(this.ec.mult(u1, this.ec.getBasePoint()), this.ec.mult(u2, publicKey));
        if (r.compareTo(p.x) == 0) return true;
        return false;
    }

    public boolean verifyEcdsaDigest(final byte[] publicKey, final byte[] digest, final byte[] signature) {
        final BigInteger r = EllipticCurve.getBigInteger(signature, 0, ECC224_KEY_LEN);
        // Reads up to 28 bytes from offset 32, so a 64-byte signature gives 28. A buffer shorter
        // than 32 bytes makes the length negative, and the allocation in getBigInteger then
        // throws.
        final BigInteger s = EllipticCurve.getBigInteger(signature, 32, Math.min(signature.length - 32, ECC224_KEY_LEN));
        final BigInteger e = EllipticCurve.getBigInteger(digest, 0, ECC224_KEY_LEN);

        final EccPointAffine key = new EccPointAffine(EllipticCurve.getBigInteger(publicKey, 0, ECC224_KEY_LEN), EllipticCurve.getBigInteger(publicKey, 32, Math.min(publicKey.length - 32, ECC224_KEY_LEN)));
        return verifySignature(key, r, s, e);
    }

    /**
     * Reads the buffer as a point with x at offset 0 and y at offset 32 and adds the base point n
     * times. It writes the result into 64 bytes with the same layout, leaving bytes 28 to 31 and
     * 60 to 63 zero. When n is 0 it returns the input point re-encoded.
     */
    public byte[] generatePublicKeyPlusN(final byte[] privateKey, final int n) {
        EccPointAffine publicKey = new EccPointAffine(EllipticCurve.getBigInteger(privateKey, 0, ECC224_KEY_LEN), EllipticCurve.getBigInteger(privateKey, 32, Math.min(privateKey.length - 32, ECC224_KEY_LEN)));
        for (int i = 0; i < n; i++) {
            publicKey = this.ec.add(publicKey, this.ec.getBasePoint());
        }

        byte[] pubkey_x = ByteArrayToBigInteger.ECC224.bigIntegerToByteArray(publicKey.getX());
        byte[] pubkey_y = ByteArrayToBigInteger.ECC224.bigIntegerToByteArray(publicKey.getY());
        byte[] ret = new byte[64];
        System.arraycopy(pubkey_x, 0, ret, 0, Math.min(pubkey_x.length, ECC224_KEY_LEN));
        System.arraycopy(pubkey_y, 0, ret, 32, Math.min(pubkey_x.length, ECC224_KEY_LEN));
        return ret;
    }
}
