/*
 * Implements point arithmetic on affine points over a prime field, using the field operations
 * inherited from EllipticCurve. mult scans the scalar's bits from the highest down, doubling each
 * step and adding q where a bit is set. doub uses the tangent slope and add uses the chord slope,
 * and each needs one modular inverse. Infinity and equal points are handled before any division.
 */
package com.solvalor.CodeMeter.crypt.ecc;

import java.math.BigInteger;

public abstract class EllipticCurvePrimeAffine extends EllipticCurve
{
    @SuppressWarnings("null")
    protected EllipticCurvePrimeAffine(final BigInteger modulus, final BigInteger curveParameterA, final BigInteger curveParameterB, final EccPointAffine basePoint, final BigInteger orderOfBasePoint) {
        super(modulus, curveParameterA, curveParameterB, basePoint, orderOfBasePoint);
    }
    
    @Override
    public EccPointAffine getBasePoint() {
        // The cast holds because the only constructor takes an EccPointAffine base point.
        return (EccPointAffine)super.getBasePoint();
    }
    
    // double-and-add scalar multiplication
    public EccPointAffine mult(final BigInteger pa, final EccPointAffine q) {
        // Example: pa = 5 (binary 101) takes r from infinity to q, then to 2q, then to 4q + q =
        // 5q. A zero scalar has bitLength 0, so infinity is returned.
        EccPointAffine r = EccPointAffine.INFINITY();
        for (int i = pa.bitLength() - 1; i >= 0; --i) {
            r = this.doub(r);
            if (pa.testBit(i)) {
                r = this.add(r, q);
            }
        }
        return r;
    }
    
    public EccPointAffine doub(final EccPointAffine p) {
        if (p.isInfinity()) return p;
        // A point with y = 0 is its own negative, so its double is infinity, and the slope below
        // would divide by zero.
        if (p.y.compareTo(BigInteger.ZERO) == 0) return EccPointAffine.INFINITY();
        // The slope is t = (3x^2 + a) / (2y). Then x' = t^2 - 2x and y' = t(x - x') - y.
        final BigInteger t = this.mult(this.add(this.mult(this.pow(p.x, 2), 3), this.getCurveParameterA()), this.inv(this.mult(p.y, 2)));
        final BigInteger qx = this.sub(this.pow(t, 2), this.mult(p.x, 2));
        final BigInteger qy = this.sub(this.mult(t, this.sub(p.x, qx)), p.y);
        return new EccPointAffine(qx, qy);
    }
    
    public EccPointAffine add(final EccPointAffine p, final EccPointAffine q) {
        if (p.isInfinity()) return q;
        if (q.isInfinity()) return p;
        // Equal points would make the chord slope 0/0, so they take the tangent formula instead.
        if (p.x.compareTo(q.x) == 0 && p.y.compareTo(q.y) == 0) return this.doub(p);
        // The chord slope is t = (y1 - y2) / (x1 - x2). Then x3 = t^2 - x1 - x2 and y3 = t(x1 -
        // x3) - y1.
        final BigInteger t = this.mult(this.sub(p.y, q.y), this.inv(this.sub(p.x, q.x)));
        final BigInteger qx = this.sub(this.sub(this.pow(t, 2), p.x), q.x);
        final BigInteger qy = this.sub(this.mult(t, this.sub(p.x, qx)), p.y);
        return new EccPointAffine(qx, qy);
    }
}
