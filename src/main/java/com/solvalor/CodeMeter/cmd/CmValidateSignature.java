/*
 * Checks a signature against a public key, using the firm code, box info, digest and codes held in
 * an authentication structure. The static entry point builds a command and counts any nonzero
 * result of execute() as a valid signature. run() checks the inputs and attaches the described
 * container to a UserSiteSecurity. It then turns the control flags into option values and passes
 * everything to ValidateGetSign. Bad input sets error code 105, and a rejected or failed check
 * sets 202; each failure returns 0.
 */
package com.solvalor.CodeMeter.cmd;

import com.solvalor.CodeMeter.CodeMeter;

public class CmValidateSignature extends CmCommandMeta 
{
	private CodeMeter.CMAUTHENTICATE cmAuth;
	private byte[]	 abSignature;
	private byte[]	 abPubKey;
	
	CmValidateSignature( CodeMeter.CMAUTHENTICATE cmAuth, byte[] abSignature, byte[] abPubKey )
	{
		this.cmAuth = cmAuth;
		this.abSignature = abSignature;
		this.abPubKey = abPubKey;
	}

	public static boolean cmValidateSignature(CodeMeter.CMAUTHENTICATE cmAuth, byte[] abSignature, byte[] abPubKey)
	{
		return new CmValidateSignature(cmAuth, abSignature, abPubKey).execute() != 0;
	}

	static class ConvertKeyPropertyReturn
	{
		boolean success;
		int sgo;
		int kso;
		
		ConvertKeyPropertyReturn(boolean success, int sgo, int kso)
		{
			this.success = success;
			this.sgo = sgo;
			this.kso = kso;
		}
	}
	
	// Maps the control flags to the signature generation option and the key selection option
	static ConvertKeyPropertyReturn ConvertKeyProperty(long ctrl)
	{
		int sgo = 0;
		int kso = 0;
		// Bits 16 and 17 pick the signature generation option. With both bits set (0x30000) the
		// default case fails. For example, ctrl 0x10002 gives sgo 16 and kso 2.
		switch ((int) (ctrl & 0x30000L))
		{
		default:
			return new ConvertKeyPropertyReturn(false, sgo, kso);
		case 0x00000:
			sgo = 0;
			break;

		case 0x10000:
			sgo = 16;
			break;

		case 0x20000:
			sgo = 32;
			break;
		}

		// The low three bits pick the key selection option, with 3 and 4 swapped. Values 5 to 7
		// fail.
		switch ((int) (ctrl & 7L))
		{
		case 0:
			kso = 0;
			break;

		case 1:
			kso = 1;
			break;

		case 2:
			kso = 2;
			break;

		case 3:
			kso = 4;
			break;

		case 4:
			kso = 3;
			break;

		default:
			return new ConvertKeyPropertyReturn(false, sgo, kso);
		}

		return new ConvertKeyPropertyReturn(true, sgo, kso);
	}

	@Override
	protected long run() 
	{
		// Clearing the code first means a successful check leaves it at 0.
		CodeMeter.cmSetLastErrorCode( 0 );

		if (cmAuth == null || abSignature == null || abPubKey == null)
		{
			CodeMeter.cmSetLastErrorCode( 105 );
			return 0;
		}

		// Each array needs at least 64 bytes; longer arrays pass this check.
		if(abPubKey.length < 64 || abSignature.length < 64)
		{
			CodeMeter.cmSetLastErrorCode( 105 );
			return 0;
		}

		UserSiteSecurity security = new UserSiteSecurity();

		FirmItemData firmItemData = new FirmItemData(0, cmAuth.firmCode, false, 0L);
		BoxInfoData boxInfoData = new BoxInfoData(cmAuth.cmBoxInfo );
		BoxAccess boxAccess = new BoxAccess(firmItemData, boxInfoData);

		// Attach Container
		security.AttachSecurityTargetBox( boxAccess );

		// Mode
		ConvertKeyPropertyReturn ckpr = ConvertKeyProperty(cmAuth.ctrl);
		boolean success = ckpr.success;
		int sgo = ckpr.sgo;
		int kso = ckpr.kso;

		if (!success)
		{
			CodeMeter.cmSetLastErrorCode(105);
			return 0;
		}
		
		// Verify
		boolean success_cm_server;
		try {
			success_cm_server = security.ValidateGetSign(
									sgo,
									cmAuth.digest,
									abSignature,
									kso,
									abPubKey,
									cmAuth.productCode,
									cmAuth.featureCode,
									cmAuth.encryptionCodeOptions );
		} catch (Exception e) {
			// A thrown exception is reported like a rejected signature, with code 202.
			CodeMeter.cmSetLastErrorCode(202); 
			return 0;
		}

		if( success_cm_server )
			return 1;

		CodeMeter.cmSetLastErrorCode(202); 
		return 0;
	}
}
