/*
 * Hands out one shared SecureRandom, created on the first request and reseeded with a SHA-256
 * digest of 32 random bytes, clock readings, free memory and free disk space. getNextBigInteger
 * draws values below a bound from it.
 */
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

    /**
     * Synchronized so that concurrent first calls build only one instance.
     */
    public static synchronized RandomNumberGenerator getInstance() {
        if(rng == null) {
            SecureRandom random = new SecureRandom();
            DigestSHA256 seedDigest = new DigestSHA256();
            
            byte[] prng = new byte[32];
            random.nextBytes(prng);
            seedDigest.update(prng);

            // same timestamps on different machines working on the same task at the same time might be harmful,
            // so we collect some additional data here
            long currentTime = System.currentTimeMillis();
            seedDigest.update(SR_Base.toByteArray_long(currentTime));
            seedDigest.update(SR_Base.toByteArray_long(System.nanoTime()));
            seedDigest.update(SR_Base.toByteArray_long(Runtime.getRuntime().freeMemory()));

            // A failure to locate the code source or read its disk space is ignored; the seed then
            // just lacks that input.
            try {
                java.io.File f = new java.io.File(RandomNumberGenerator.class.getProtectionDomain().getCodeSource().getLocation().toURI());
                seedDigest.update(SR_Base.toByteArray_long(f.getFreeSpace()));
            } catch (URISyntaxException e) {
            } catch (Throwable t) {
            }

            try {
                // The temporary file only serves to find the free space in the temp directory, and
                // it is marked for removal at exit.
                java.io.File f = java.io.File.createTempFile("codemeter", "java");
                f.deleteOnExit();
                seedDigest.update(SR_Base.toByteArray_long(f.getFreeSpace()));
            } catch (Throwable t) {
            }

            random.setSeed(seedDigest.digest());
            
            rng = new RandomNumberGenerator(random);
        }

        return rng;
    }
    
    public BigInteger getNextBigInteger(BigInteger maxBound) {
        BigInteger candidate = null;
        
        // Draws numbers with the bound's bit length and retries any at or above the bound; for
        // maxBound 10, values 0..15 are drawn and 10..15 rejected, so each try succeeds with a
        // chance above one half. Expects a positive bound.
        do {
            candidate = new BigInteger(maxBound.bitLength(), this.random);
        } while (candidate.compareTo(maxBound) >= 0);
        
        return candidate;
    }
}
