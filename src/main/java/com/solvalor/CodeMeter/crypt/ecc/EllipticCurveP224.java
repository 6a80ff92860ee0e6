/*
 * Fixes the curve parameters used by Ecdsa224 and Ecies224. Static constants are built once in the
 * static initializer from arrays of 32-bit words, and the no-argument constructor passes them up
 * with the base point wrapped as an affine point. isOnCurve tests y^2 = x^3 + a*x + b modulo the
 * prime. validateKey combines that test with checks on infinity and coordinate range before a
 * received point is used.
 */
package com.solvalor.CodeMeter.crypt.ecc;

import java.math.BigInteger;

public class EllipticCurveP224 extends EllipticCurvePrimeAffine
{
    /**
     * 28 bytes, that is 224 bits.
     */
    public static final int ECC224_KEY_LEN = 28;
    public static final BigInteger primeModulus;
    public static final BigInteger curveParameterA;
    public static final BigInteger curveParameterB;
    public static final BigInteger basePointX;
    public static final BigInteger basePointY;
    public static final BigInteger orderOfBasePoint;

    public EllipticCurveP224() {
        super(EllipticCurveP224.primeModulus, EllipticCurveP224.curveParameterA, EllipticCurveP224.curveParameterB, new EccPointAffine(EllipticCurveP224.basePointX, EllipticCurveP224.basePointY), EllipticCurveP224.orderOfBasePoint);
    }

    // 32-bit words, least significant first, into an unsigned big-endian number
    public static BigInteger longArrayToBigInt(final long[] array)
    {
        // Example: {1, 2} fills the bytes 00 00 00 02 00 00 00 01, giving 2*2^32 + 1 = 8589934593.
        // Only the low 32 bits of each long are used.
        final int length = 4 * array.length;
        final byte[] result = new byte[length];
        for (int i = 0; i < array.length; ++i) {
            for (int j = 0; j < 4; ++j) {
                result[result.length - 1 - (i * 4 + j)] = (byte)(array[i] >> 8 * j & 0xFFL);
            }
        }
        return new BigInteger(1, result);
    }

    /**
     * Both sides are reduced modulo the prime before comparing, so a point whose coordinates
     * exceed the prime is judged by its residues.
     */
    public boolean isOnCurve(final EccPointAffine q) { return powMod(q.y, 2, this.primeModulus).compareTo(addMod(addMod(powMod(q.x, 3, this.primeModulus), multMod(getCurveParameterA(), q.x, this.primeModulus), this.primeModulus), getCurveParameterB(), this.primeModulus)) == 0; }

    /**
     * Rejects infinity, any coordinate that is zero or negative or not below the group order, and
     * any point that fails the curve equation.
     */
    public boolean validateKey(final EccPointAffine key) {
        if (key.isInfinity()) { return false; }
        if (key.getX().compareTo(BigInteger.ZERO) <= 0) { return false; }
        if (key.getY().compareTo(BigInteger.ZERO) <= 0) { return false; }
        if (key.getX().compareTo(this.getCurveOrder()) >= 0) { return false; }
        if (key.getY().compareTo(this.getCurveOrder()) >= 0) { return false; }
        if (!this.isOnCurve(key)) { return false; }
        return true;
    }

    static {
        // The static initializer runs when the class is initialized, before any constructor call,
        // so the constructor always sees these values.
        primeModulus = longArrayToBigInt(new long[] { 1L, 0L, 0L, 4294967295L, 4294967295L, 4294967295L, 4294967295L });
        // mod turns -3 into prime - 3, keeping the coefficient non-negative like the other
        // constants.
        curveParameterA = BigInteger.valueOf(-3L).mod(EllipticCurveP224.primeModulus);
        curveParameterB = longArrayToBigInt(new long[] { 592838580L, 655046979L, 3619674298L, 1346678967L, 4114690646L, 201634731L, 3020229253L });
        basePointX = longArrayToBigInt(new long[] { 291249441L, 875725014L, 1455558946L, 1241760211L, 840143033L, 1807007615L, 3071151293L });
        basePointY = longArrayToBigInt(new long[] { 2231402036L, 1154843033L, 1510426468L, 3443750304L, 1277353958L, 3052872699L, 3174523784L });
        orderOfBasePoint = longArrayToBigInt(new long[] { 1549543997L, 333261125L, 3770216510L, 4294907554L, 4294967295L, 4294967295L, 4294967295L });
    }
}
