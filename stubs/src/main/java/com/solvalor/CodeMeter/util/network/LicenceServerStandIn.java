package com.solvalor.CodeMeter.util.network;

import com.solvalor.CodeMeter.crypt.ecc.Ecies224;

import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

/**
 * Stand-in for the licence runtime server, which is not part of this project. It listens on
 * 127.0.0.1 and speaks the client's LAN framing: it answers the key exchange of the DH protocol
 * and answers every command, DM or DH, with a refusal (error 231, "The access was denied", and a
 * return value of 0). It grants nothing.
 *
 * Start: java -cp target/classes com.solvalor.CodeMeter.util.network.LicenceServerStandIn [port]
 */
public class LicenceServerStandIn {

	static final int ACCESS_DENIED = 231;
	private static final byte MODE_DM = ClientProtocolType.ProtocolTypeDM.getCommMode();
	private static final byte MODE_DH = ClientProtocolType.ProtocolTypeDH.getCommMode();
	private static final byte MODE_KEY_EXCHANGE = ClientProtocolType.ProtocolTypePure.getCommMode();
	/**
	 * RequestBuilderDH reads the server's public key from this byte of the answer on.
	 */
	private static final int PUBLIC_KEY_OFFSET = 9;

	/**
	 * The server's side of a DH connection: the AES key and IV both sides derive from the key
	 * exchange, and the CRC over everything but the CRC itself, as RequestBuilderDH computes it.
	 */
	private static class KeyOfConnection extends RequestBuilderBase {
		private final AesKey key;

		KeyOfConnection(byte[] keyData) {
			super(MODE_DH);
			byte[] key = new byte[16];
			byte[] iv = new byte[16];
			System.arraycopy(keyData, 0, key, 0, 16);
			System.arraycopy(keyData, 16, iv, 0, 16);
			this.key = new AesKey(key, iv);
		}

		@Override
		protected AesKey getEncryptKey() {
			return key;
		}

		@Override
		public byte[] decryptAnswer(byte[] message) {
			return decrypt(key.key, key.iv, message);
		}

		@Override
		protected long calculateReceiveCrc(byte[] in, long length) {
			return crcOfAllButTheLastWord(in);
		}

		@Override
		protected long calculateSendCrc(byte[] in, long length) {
			return crcOfAllButTheLastWord(in);
		}

		private static long crcOfAllButTheLastWord(byte[] in) {
			com.solvalor.CodeMeter.crypt.DigestCRC32 crc = new com.solvalor.CodeMeter.crypt.DigestCRC32();
			crc.update(in, in.length - 4);
			return crc.digestValue();
		}
	}

	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 22350;
		ServerSocket server = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
		System.out.println("Licence server stand-in listening on 127.0.0.1:" + server.getLocalPort());
		serve(server);
	}

	/**
	 * Serves the connections of server, each in its own thread, until the socket is closed.
	 */
	static void serve(ServerSocket server) throws IOException {
		while (!server.isClosed()) {
			final Socket socket;
			try {
				socket = server.accept();
			} catch (IOException e) {
				if (server.isClosed()) {
					return;
				}
				throw e;
			}
			Thread connection = new Thread(new Runnable() {
				@Override
				public void run() {
					serveConnection(socket);
				}
			});
			connection.setDaemon(true);
			connection.start();
		}
	}

	private static void serveConnection(Socket socket) {
		RequestBuilderBase dh = null;
		RequestBuilderDM dm = new RequestBuilderDM();
		try (Socket s = socket) {
			DataInputStream in = new DataInputStream(s.getInputStream());
			OutputStream out = s.getOutputStream();
			while (true) {
				byte[] header = new byte[CmCommHeader.CM_LAN_COMM_HEADER_SIZE];
				in.readFully(header);
				byte[] body = new byte[CmCommHeader.readCmCommHeaderFromByteArray(header).getChLength()];
				in.readFully(body);
				byte[] message = new byte[body.length - 1];
				System.arraycopy(body, 1, message, 0, message.length);

				byte[] answer;
				if (body[0] == MODE_KEY_EXCHANGE) {
					// algorithm byte, one free byte, then the client's 56-byte public key
					byte[] clientKey = new byte[56];
					System.arraycopy(message, 2, clientKey, 0, clientKey.length);
					Ecies224 ecies = new Ecies224();
					byte[] privateKey = ecies.generatePrivateKey();
					dh = new KeyOfConnection(RequestBuilderDH.c_kdf_p1363_2(ecies.agree(privateKey, clientKey, true)));
					answer = new byte[PUBLIC_KEY_OFFSET + 56];
					System.arraycopy(ecies.generatePublicKey(privateKey), 0, answer, PUBLIC_KEY_OFFSET, 56);
				} else {
					RequestBuilderBase builder = (body[0] == MODE_DH) ? dh : (body[0] == MODE_DM) ? dm : null;
					if (builder == null || builder.decryptAnswer(message) == null) {
						return;
					}
					byte[] refusal = new byte[4]; // return value 0
					answer = builder.getRequest(ACCESS_DENIED, refusal, CmCommHeader.getCommHeaderFromRequestData(refusal));
				}
				out.write(new CmCommHeader(answer.length).toByteArray());
				out.write(answer);
				out.flush();
			}
		} catch (EOFException e) {
			// the client closed the connection
		} catch (CmNetworkException e) {
			// a foreign header or a request that does not decrypt ends the connection
		} catch (IOException e) {
			System.err.println("Connection ended: " + e);
		}
	}
}
