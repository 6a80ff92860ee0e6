/*
 * Base for curve points, carrying the flag that marks the point at infinity.
 */
package com.solvalor.CodeMeter.crypt.ecc;

abstract class EccPointBase
{
    boolean infinite;
    
    @SuppressWarnings("null")
    EccPointBase() {
        this.infinite = false;
    }
    
    boolean isInfinity() {
        return this.infinite;
    }
}
