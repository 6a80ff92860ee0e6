package com.solvalor.CodeMeter.crypt;

import com.solvalor.CodeMeter.util.SR_Base;

import java.math.BigInteger;
import java.net.URISyntaxException;
import java.security.SecureRandom;

public class RandomNumberGenerator {
	
    private SecureRandom random;
    private static RandomNumberGenerator rng = null;

    private RandomNumberGenerator(SecureRandom random) {
        this.random = random;
    }

    public static synchronized RandomNumberGenerator getInstance() {
        if(rng == null) {
            SecureRandom random = new SecureRandom();
            DigestSHA256 tmp = new DigestSHA256();
            
            byte[] prng = new byte[32];
            random.nextBytes(prng);
            tmp.update(prng);

            // same timestamps on different machines working on the same task at the same time might be harmful,
            // so we collect some additional data here
            long currentTime = System.currentTimeMillis();
            tmp.update(SR_Base.toByteArray_long(currentTime));
            tmp.update(SR_Base.toByteArray_long(System.nanoTime()));
            tmp.update(SR_Base.toByteArray_long(Runtime.getRuntime().freeMemory()));

            try {
                java.io.File f = new java.io.File(RandomNumberGenerator.class.getProtectionDomain().getCodeSource().getLocation().toURI());
                tmp.update(SR_Base.toByteArray_long(f.getFreeSpace()));
            } catch (URISyntaxException e) {
            } catch (Throwable t) {
            }

            try {
                java.io.File f = java.io.File.createTempFile("codemeter", "java");
                f.deleteOnExit();
                tmp.update(SR_Base.toByteArray_long(f.getFreeSpace()));
            } catch (Throwable t) {
            }

            random.setSeed(tmp.digest());
            
            rng = new RandomNumberGenerator(random);
        }

        return rng;
    }
    
    public BigInteger getNextBigInteger(BigInteger maxBound) {
        BigInteger random = null;
        
        do {
            random = new BigInteger(maxBound.bitLength(), this.random);
        } while (random.compareTo(maxBound) >= 0);
        
        return random;
    }
}
