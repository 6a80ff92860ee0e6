/*
 * Holds a curve point as affine BigInteger coordinates x and y, or as the point at infinity, which
 * has no coordinates and sets the inherited infinite flag. The curve classes read x and y directly
 * and create infinity through INFINITY(). Equality compares coordinates by value and counts any
 * two infinite points as equal.
 */
package com.solvalor.CodeMeter.crypt.ecc;

import com.solvalor.CodeMeter.util.StaticLogger;

import java.math.BigInteger;

public class EccPointAffine extends EccPointBase
{
    BigInteger x;
    BigInteger y;

    @SuppressWarnings("null")
    public EccPointAffine(final BigInteger x, final BigInteger y) {
        this.x = x;
        this.y = y;
    }
    
    public BigInteger getX() {
        return this.x;
    }
    
    public BigInteger getY() {
        return this.y;
    }

    /**
     * x and y stay null here, so callers must check isInfinity before calling getX, toString or
     * toHexString.
     */
    private EccPointAffine() {
        this.infinite = true;
    }

    @Override
    public String toString() {
        return "(" + this.x.toString() + "," + this.y.toString() + ")";
    }
    
    public String toHexString() {
        return "(" + StaticLogger.toHexArray(x.toByteArray()) + "," + StaticLogger.toHexArray(y.toByteArray()) + ")";
    }
    
    /**
     * Each call builds a new object, so infinity must be detected with isInfinity rather than by
     * reference.
     */
    public static EccPointAffine INFINITY() {
        return new EccPointAffine();
    }
    
    @Override
    public boolean equals(final Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof EccPointAffine)) {
            return false;
        }
        EccPointAffine e = (EccPointAffine)o;
        // An infinite point equals only another infinite point, and this test also keeps compareTo
        // from running on null coordinates.
        if (this.isInfinity() || e.isInfinity()) {
            return this.isInfinity() == e.isInfinity();
        }
        final boolean b = this.x.compareTo(e.x) == 0 && this.y.compareTo(e.y) == 0;
        return b;
    }
}
