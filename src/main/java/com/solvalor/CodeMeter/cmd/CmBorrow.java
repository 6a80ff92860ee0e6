/*
 * Runs borrow, return or validate for a license handle through a Borrower built from the handle
 * and server, chosen by a bit of flCtrl. The chosen operation's result code becomes the last error
 * code, and the command returns 1 only for result 0.
 */
package com.solvalor.CodeMeter.cmd;

import com.solvalor.CodeMeter.CodeMeter;

public class CmBorrow extends CmCommandMeta {

	private long jHandle;
	private long flCtrl;
	private String server;
	private int borrowTimeInMin;

	public CmBorrow(long jHandle, long flCtrl, int borrowTimeInMin, String server) {
		this.jHandle = jHandle;
		this.flCtrl = flCtrl;
		this.server = server;
		this.borrowTimeInMin = borrowTimeInMin;
	}

	public static boolean cmBorrow(long jHandle, long flCtrl, int borrowTimeInMin, String server) {
		return new CmBorrow(jHandle, flCtrl, borrowTimeInMin, server).execute() != 0;
	}

	@Override
	protected long run() {
		int result = 105;
		Borrower borrower = new Borrower(jHandle, server);
		// the function is selected by bits 24-27 of flCtrl
		switch ((int) (flCtrl & 0xf000000L)) {
		// Only a single set bit matches. For example, 0x3000000 falls to default and returns 0
		// without touching the last error code.
		case 0x1000000:
			result = borrower.borrow(borrowTimeInMin);
			break;
		case 0x2000000:
			result = borrower.returnLicense();
			break;
		case 0x4000000:
			result = borrower.validate();
			break;
		default:
			return 0;
		}

		CodeMeter.cmSetLastErrorCode(result);
		// Nonzero results are reported only through the error code set above.
		return result == 0 ? 1 : 0;
		

	}

}
