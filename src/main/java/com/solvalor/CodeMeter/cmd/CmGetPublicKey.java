package com.solvalor.CodeMeter.cmd;

import com.solvalor.CodeMeter.CodeMeter;
import com.solvalor.CodeMeter.util.Serialization.SerializationItem;

/**wrapper for the command GetPublicKey
 * 
 *
 */
public class CmGetPublicKey extends CmCommand<CmGetPublicKey.CmGetPublicKeyRequest , CmGetPublicKey.CmGetPublicKeyAnswer> {

	/**
	 * 
	 * @param handle current CodeMeter-handle
	 * @param cmAuth authentication parameters <br>
	 * @param abPubKey buffer for the public key, its length is sent as the requested key size  
	 */
	public CmGetPublicKey(long handle, CodeMeter.CMAUTHENTICATE cmAuth, byte[] abPubKey) {
		// The buffer's length is sent as the requested key size; a null buffer sends 0.
		super(CommandId.GetPublicKey,handle, new CmGetPublicKeyRequest(handle,cmAuth, abPubKey == null?0:abPubKey.length),  new CmGetPublicKeyAnswer(abPubKey));
	}

	/** Helper for wrapper_generator
	 */
	public static class CmGetPublicKeyAnswer extends SerializableAnswerObject{
		
		// answer values
		public byte[] abPubKey;
		
		public CmGetPublicKeyAnswer(byte[] abPubKey){
			this.abPubKey = abPubKey;
		}
		
		/** Helper for wrapper_generator
		 */
		public SerializationItem[] getSerializer(){
			// A null buffer counts as 0 bytes, as in the request. Total size is 4 + key
			// length, e.g. 256 bytes give 260.
			int cbPubKey = abPubKey == null?0:abPubKey.length;
			return new SerializationItem[]{
				new SerializationItem( 0,"retValue"/*ret*/,"CMULONGToLong"),
				new SerializationItem( 4,"abPubKey"/*pars*/,"CMBYTE",cbPubKey),
				new SerializationItem(4+cbPubKey)
		};
		}
	}
	
	/** Helper for wrapper_generator*/
	public static class CmGetPublicKeyRequest extends SerializableRequestObject{
	
		// input values
		public CodeMeter.CMAUTHENTICATE cmAuth;
		public long cbPubKey;
		
		/**
		 * Request layout: handle at offset 0, CMAUTHENTICATE filling offsets 4 to 203, then
		 * cbPubKey at 204, 208 bytes in all.
		 */
		public CmGetPublicKeyRequest(long handle,CodeMeter.CMAUTHENTICATE cmAuth,long cbPubKey){
			this.handle = handle;
			this.cmAuth = cmAuth;
			this.cbPubKey = cbPubKey;
		}
		
		/** Helper for wrapper_generator*/
		public SerializationItem[] getSerializer(){return new SerializationItem[]{
				new SerializationItem( 0,"handle"/*pars*/,"CMULONGToLong"), 
				new SerializationItem( 4,"cmAuth"/*pars*/,"CMAUTHENTICATE"), 
				new SerializationItem(204,"cbPubKey"/*pars*/,"CMULONGToLong"), 
				new SerializationItem(208)
		};}
	}
	
}
