/*
 * Point doubling and addition in Jacobian coordinates, where (X, Y, Z) stands for the affine point
 * (X/Z^2, Y/Z^3), so no modular inverse is needed. add scales both points to a common Z before
 * comparing them. It falls back to doub when they match and returns infinity when they are
 * negatives. All arithmetic goes through the inherited field operations.
 */
package com.solvalor.CodeMeter.crypt.ecc;

import java.math.BigInteger;

public class EllipticCurvePrimeJacobian extends EllipticCurve
{

    EllipticCurvePrimeJacobian(BigInteger modulus, BigInteger curveParameterA, BigInteger curveParameterB, EccPointBase basePoint, BigInteger orderOfBasePoint)
    {
        super(modulus, curveParameterA, curveParameterB, basePoint, orderOfBasePoint);
    }

    EccPointJacobian doub(EccPointJacobian p)
    {
        // A point with Y = 0 is its own negative, so doubling it gives infinity.
        if (p.y.compareTo(BigInteger.ZERO) == 0)
            return EccPointJacobian.INFINITY();

        // S = 4XY^2 and M = 3X^2 + aZ^4. Then X' = M^2 - 2S, Y' = M(S - X') - 8Y^4 and Z' = 2YZ.
        final BigInteger s = mult(mult(p.x, 4), pow(p.y, 2));
        final BigInteger m = add(mult(pow(p.x, 2), 3), mult(pow(p.z, 4), getCurveParameterA()));
        final BigInteger x = sub(pow(m, 2), mult(s, 2));
        final BigInteger y = sub(mult(m, sub(s, x)), mult(pow(p.y, 4), 8));
        final BigInteger z = mult(mult(p.y, p.z), 2);

        return new EccPointJacobian(x, y, z);
    }

    EccPointJacobian add(EccPointJacobian p, EccPointJacobian q)
    {
        // u1 and u2 are the X values scaled to a common Z, and s1 and s2 are the Y values scaled
        // the same way, so they can be compared without division.
        final BigInteger u1 = mult(p.x, pow(q.z, 2));
        final BigInteger u2 = mult(q.x, pow(p.z, 2));
        final BigInteger s1 = mult(p.y, pow(q.z, 3));
        final BigInteger s2 = mult(q.y, pow(p.z, 3));
        // Different scaled X values mean different affine x, so the general formulas with H = u2 -
        // u1 and R = s2 - s1 apply.
        if (u1.compareTo(u2) != 0) {
            final BigInteger h = sub(u2, u1);
            final BigInteger r = sub(s2, s1);
            final BigInteger x = sub(sub(pow(r, 2), pow(h, 3)), mult(mult(u1, pow(h, 2)), 2));
            final BigInteger y = sub(mult(r, sub(mult(u1, pow(h, 2)), x)), mult(s1, pow(h, 3)));
            final BigInteger z = mult(h, mult(p.z, q.z));
            return new EccPointJacobian(x, y, z);
        }
        else {
            // Same x with a different y means q is the negative of p, so their sum is infinity.
            if (s1.compareTo(s2) != 0)
                return EccPointJacobian.INFINITY();

            return doub(p);
        }
    }

}
