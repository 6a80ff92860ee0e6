/*
 * Holds a curve's modulus, its coefficients a and b, a base point and that point's order. It
 * provides field arithmetic that reduces every result modulo the stored modulus. Subclasses build
 * their point formulas from add, sub, mult, pow and inv. The static helpers take an explicit
 * modulus, so Ecdsa224 can work modulo the group order instead. getBigInteger reads a slice of a
 * byte array as an unsigned big-endian number.
 */
package com.solvalor.CodeMeter.crypt.ecc;

import java.math.BigInteger;

public abstract class EllipticCurve
{
    private BigInteger modulus;
    private BigInteger curveParameterA;
    private BigInteger curveParameterB;
    private EccPointBase basePoint;
    private BigInteger orderOfBasePoint;

    @SuppressWarnings("null")
    EllipticCurve(final BigInteger modulus, final BigInteger curveParameterA, final BigInteger curveParameterB, final EccPointBase basePoint, final BigInteger orderOfBasePoint) {
        this.modulus = modulus;
        this.curveParameterA = curveParameterA;
        this.curveParameterB = curveParameterB;
        this.basePoint = basePoint;
        this.orderOfBasePoint = orderOfBasePoint;
    }
    
    BigInteger getModulus() {
        return this.modulus;
    }
    
    BigInteger getCurveParameterA() {
        return this.curveParameterA;
    }
    
    BigInteger getCurveParameterB() {
        return this.curveParameterB;
    }
    
    EccPointBase getBasePoint() {
        return this.basePoint;
    }
    
    BigInteger getCurveOrder() {
        return this.orderOfBasePoint;
    }
    
    BigInteger add(final BigInteger a, final BigInteger b) {
        return addMod(a, b, this.modulus);
    }
    
    /**
     * The int overload lets point formulas use small constants, so mult(x, 3) gives 3x mod p.
     */
    BigInteger mult(final BigInteger a, final int b) {
        return multMod(a, BigInteger.valueOf(b), this.modulus);
    }
    
    BigInteger mult(final BigInteger a, final BigInteger b) {
        return multMod(a, b, this.modulus);
    }
    
    BigInteger pow(final BigInteger a, final int b) {
        return powMod(a, b, this.modulus);
    }
    
    BigInteger sub(final BigInteger a, final BigInteger b) {
        return subMod(a, b, this.modulus);
    }
    
    BigInteger inv(final BigInteger a) {
        return invMod(a, this.modulus);
    }
    
    /**
     * Example: array {0,0,1,0} with offset 2 and length 2 copies {1,0} and gives 256. A range past
     * the end of the array makes arraycopy throw.
     */
    static BigInteger getBigInteger(final byte[] array, final int arrayOffset, final int length) {
        final byte[] bytes = new byte[length];
        System.arraycopy(array, arrayOffset, bytes, 0, length);
        return new BigInteger(1, bytes);
    }
    
    static BigInteger multMod(final BigInteger a, final BigInteger b, final BigInteger modulus) {
        return a.multiply(b).mod(modulus);
    }
    
    static BigInteger addMod(final BigInteger a, final BigInteger b, final BigInteger modulus) {
        return a.add(b).mod(modulus);
    }
    
    /**
     * The full power is computed before reducing, which stays small for the exponents 2 to 4 used
     * by the point formulas.
     */
    static BigInteger powMod(final BigInteger base, final int power, final BigInteger modulus) {
        return base.pow(power).mod(modulus);
    }
    
    /**
     * BigInteger.mod returns a value from 0 to modulus - 1, so subMod(2, 5, 7) gives 4 rather than
     * -3.
     */
    static BigInteger subMod(final BigInteger a, final BigInteger b, final BigInteger modulus) {
        return a.subtract(b).mod(modulus);
    }
    
    /**
     * modInverse throws ArithmeticException when a has no inverse, for example when a is a
     * multiple of the modulus.
     */
    static BigInteger invMod(final BigInteger a, final BigInteger modulus) {
        return a.modInverse(modulus);
    }
}
