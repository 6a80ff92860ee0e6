package com.solvalor.CodeMeter.util;

import com.solvalor.common.util.Base64;

import java.util.ArrayList;

/**
 * Class for byte array conversion functions
 */
public abstract class Converter {
	/**
	 * Converts a byte array into an array of strings of Base64 output in lines
	 * of maximum length.
	 * 
	 * @param source		byte array to convert to Base64
	 * @param chunkSize		maximum length of Base64 output chunks in chars, not bytes
	 * @return              array of strings of each chunk
	 */
	public static String[] byteArrayToBase64LineArray (byte[] source, int chunkSize) {
		// Padding and line breaks are removed before chunking, so chunks hold only payload
		// characters. Example: 5 bytes give 8 Base64 characters with one '=', which leaves 7. With
		// chunkSize 4 that makes chunks "xxxx" and "xxx".
		String base64 = Base64.encode(source).replace("=", "").replaceAll("\r\n", "").replace("\n", "");
		ArrayList<String> chunkList = new ArrayList<String>();
		// chunkSize must be positive. An empty source yields an empty array, and the last chunk
		// may be shorter than chunkSize.
		for (int i=0; i<base64.length(); i+=chunkSize) {
			int eff_chunkSize = Math.min(chunkSize, base64.length() - i); 
			String chunk = base64.substring(i, i+eff_chunkSize);
			chunkList.add(chunk);
		}
		String[] base64_lines = new String[chunkList.size()];
		chunkList.toArray(base64_lines);
		return base64_lines;
	}
	
	/**
	 * Obfuscates the content of a byte array with a given initial seed value.
	 * The obfuscation is performed four byte wise using a simple obfuscation
	 * algorithm.
	 * 
	 * @param source_data	byte array to obfuscate
	 * @param seedvalue		seed value for obfuscation algorithm
	 * @return              copy of the input byte array with the content
	 *                      obfuscated. The output length is identical to the
	 *                      input
	 */
	public static byte[] obfuscate(byte[] source_data, long seedvalue) {
		// Works on a copy, so source_data is left unchanged.
		byte[] output_data = new byte[source_data.length];
		System.arraycopy(source_data, 0, output_data, 0, source_data.length);		
		int idx = 0;
		long dwBuffer = seedvalue;
		// Each full 4-byte word is XORed with the key stream. The key advances as key * 22807 +
		// 19051 mod 2^32, e.g. seed 1 gives the next key 41858. Because only XOR is applied,
		// running it twice with the same seed restores the input.
		for (; idx < source_data.length / 4; idx++) {
			long next = SR_Base.getUint32Value(source_data, 4*idx);
			next ^= dwBuffer;
			dwBuffer = (dwBuffer * 22807L + 19051L) & 0xFFFFFFFFL;
			SR_Base.setUint32Value(output_data, 4*idx, next);
		}
		// Trailing 1 to 3 bytes are zero-padded into a word, XORed, and only the original byte
		// count is copied back. Example: length 6 gives one full word plus 2 tail bytes.
		if (source_data.length % 4 != 0) {
			byte[] lastDwBytes = new byte[4];
			System.arraycopy(source_data, idx*4, lastDwBytes, 0, source_data.length - idx*4);
			long next = SR_Base.getUint32Value(lastDwBytes, 0);
			next ^= dwBuffer;
			dwBuffer = (dwBuffer * 22807L + 19051L) % 0xFFFFFFFFL;
			SR_Base.setUint32Value(lastDwBytes, 0, next);
			System.arraycopy(lastDwBytes, 0, output_data, idx*4, source_data.length - idx*4);
		}
		return output_data;
	}
	
	/**
	 * Deobfuscates the content of a byte array with a given initial seed value.
	 * The deobfuscation is performed four byte wise using a simple obfuscation
	 * algorithm. As the algorithm is symmetric, the deobfuscation is identical
	 * to the obfuscation.
	 * 
	 * @param source_data	byte array to deobfuscate
	 * @param seedvalue		seed value for deobfuscation algorithm
	 * @return              copy of the input byte array with the content
	 *                      deobfuscated. The output length is identical to the
	 *                      input
	 */
	public static byte[] deobfuscate(byte[] source_data, long seedvalue) {
		return obfuscate(source_data, seedvalue);
	}
}
