/*
 * Gives each command a fixed integer id, 1 through 36 in the order the constants are declared,
 * which getId returns.
 */
package com.solvalor.CodeMeter.cmd;

/**
 * The command ids; a request carries its id as its first value.
 */
public enum CommandId {
	/**
	 * Ids are given explicitly, so reordering constants leaves them unchanged; as listed, each id
	 * equals ordinal() plus one, so Access is 1 and RevalidateBox 36.
	 */
	Access(1),
	Access2(2),
	ActLicenseControl(3),
	BoxContents2(4),
	CalculatePioCoreKey(5),
	CalculateSignature(6),
	Control(7),
	CreateProductItemOption(8),
	CreateSequence(9),
	CryptSim(10),
	CryptSim2(11),
	EnablingGetApplicationContext(12),
	EnablingGetChallenge(13),
	EnablingSendResponse(14),
	EnablingWriteApplicationKey(15),
	ExecuteRemoteUpdate(16),
	GetBoxes(17),
	GetInfo(18),
	GetLicenseInfo(19),
	GetPublicKey(20),
	GetSecureData(21),
	GetServers(22),
	GetVersion(23),
	IdCryptReal(24),
	LtCleanup(25),
	LtConfirmTransfer(26),
	LtCreateContext(27),
	LtCreateReceipt(28),
	LtDoTransfer(29),
	LtImportUpdate(30),
	LtLiveTransfer(31),
	Program(32),
	ReadProfilingEntry(33),
	Release(34),
	ReserveFirmItem(35),
	RevalidateBox(36);

	private final int id;

	CommandId(int id) {
		this.id = id;
	}

	public int getId() {
		return id;
	}
}
