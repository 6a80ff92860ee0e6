package com.solvalor.CodeMeter.crypt.ecc;

import java.math.BigInteger;

/**
 * Point in Jacobian coordinates (X, Y, Z), standing for the affine point (X/Z^2, Y/Z^3).
 */
class EccPointJacobian extends EccPointBase
{
    BigInteger x;
    BigInteger y;
    BigInteger z;

    EccPointJacobian(final BigInteger x, final BigInteger y, final BigInteger z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    /**
     * The point at infinity: Z = 0, with X and Y set to 1 so that doub and add can read them.
     */
    static EccPointJacobian INFINITY() {
        EccPointJacobian infinity = new EccPointJacobian(BigInteger.ONE, BigInteger.ONE, BigInteger.ZERO);
        infinity.infinite = true;
        return infinity;
    }
}
