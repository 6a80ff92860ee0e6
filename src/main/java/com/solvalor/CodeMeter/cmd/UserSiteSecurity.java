package com.solvalor.CodeMeter.cmd;

import com.solvalor.CodeMeter.crypt.ecc.Ecdsa224;

/**
 * Checks on the user's side what a box signed.
 */
class UserSiteSecurity
{
	private BoxAccess targetBox;

	void AttachSecurityTargetBox(BoxAccess boxAccess)
	{
		targetBox = boxAccess;
	}

	/**
	 * True if signature is the P-224 ECDSA signature of digest under pubKey, both in the 64-byte
	 * slot layout of Ecdsa224. The signature and key options and the codes name what the box signed
	 * with; the key itself is the one given.
	 */
	boolean ValidateGetSign(int sgo, byte[] digest, byte[] signature, int kso, byte[] pubKey, long productCode,
			long featureCode, long encryptionCodeOptions)
	{
		return new Ecdsa224().verifyEcdsaDigest(pubKey, digest, signature);
	}
}
