/*
 * Frames one protocol message in both directions. ParseSocketHead reads the fixed 11-byte head.
 * setData then takes the bytes that follow, DES-decrypts them when secure is non-zero, and splits
 * them into header and body at the first zero byte. For sending, getByte writes the same head
 * followed by getBodyData's output, which joins header and body around a zero byte and, when
 * secure is non-zero, puts the payload in front and encrypts the rest. totalLength and
 * payloadLength are filled only by parsing; getByte takes its lengths from the arrays.
 */
package com.alvirel.common.xtuan;

import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class SocketHead {
	int flag = 0;
	int secure = 0;
	/**
	 * After parsing, holds the number of bytes that follow the 11-byte head: the wire value minus
	 * 2, because getByte writes the body length plus 2.
	 */
	int totalLength = 0;// 总长度
	byte[] payload;// 负载

	short payloadLength = 0;// 负载长度
	byte[] header;// 头部
	byte[] body;// 剩余数据

	String securtKey;
	String id;

	public int getFlag() {
		return flag;
	}

	public void setFlag(int flag) {
		this.flag = flag;
	}

	public int getSecure() {
		return secure;
	}

	public void setSecure(int secure) {
		this.secure = secure;
	}

	public int getTotalLength() {
		return totalLength;
	}

	public void setTotalLength(int totalLength) {
		this.totalLength = totalLength;
	}

	public short getPayloadLength() {
		return payloadLength;
	}

	public void setPayloadLength(short payloadLength) {
		this.payloadLength = payloadLength;
	}

	public byte[] getPayload() {
		return payload;
	}

	public void setPayload(byte[] payload) {
		this.payload = payload;
	}

	public void setHeader(byte[] header) {
		this.header = header;
	}

	public byte[] getHeader() {
		return header;
	}

	public byte[] getBody() {
		return body;
	}

	public void setBody(byte[] body) {
		this.body = body;
	}

	public void setId(String id) {
		this.id = id;
	}
	
	public String getId(){
		return this.id;
	}

	public SocketHead() {
	}

	public SocketHead(int flag, byte[] header, byte[] body) {
		this(flag, 0, null, header, body, "");
	}

	public SocketHead(int flag, int secure, byte[] payload, byte[] header, byte[] body, String security) {
		this.flag = flag;
		this.secure = secure;
		this.body = body;
		this.payload = payload;
		this.header = header;
		this.securtKey = security;

	}

	/**
	 * @param data
	 * @return 将byte[] 中的前11个字节解析为自定义SocketHead，协议头不正确时返回null
	 */
	public static SocketHead ParseSocketHead(byte[] data, String mSecurtKey) {
		SocketHead head = null;
		// The first three bytes must be -1, 1, 0, as getByte writes them, and data must hold at
		// least 11 bytes or the reads throw; for example, bytes 5 to 8 of 0,0,0,12 give a
		// totalLength of 10.
		if (data[0] == -1 && data[1] == 1 && data[2] == 0) {// 协议没问题。
			head = new SocketHead();
			head.flag = data[3];
			head.secure = data[4];
			byte[] subData = new byte[4];
			System.arraycopy(data, 5, subData, 0, subData.length);
			head.totalLength = SocketHead.byteArrayToInt(subData) - 2;
			subData = new byte[2];
			System.arraycopy(data, 9, subData, 0, subData.length);
			head.payloadLength = SocketHead.byteArrayToShort(subData);
			head.securtKey = mSecurtKey;
		} else {
			Log.e("Finals", "协议头不正确");
		}
		return head;
	}

	private static int byteArrayToInt(byte[] b) {
		int value = 0;
		// Big-endian: {0,0,1,2} gives (1<<8)+2 = 258, and masking with 0xFF keeps negative bytes
		// from sign-extending.
		for (int i = 0; i < 4; i++) {
			int shift = (4 - 1 - i) * 8;
			value += (b[i] & 0x000000FF) << shift;// 往高位游
		}
		return value;
	}

	public static short byteArrayToShort(byte[] b) {
		// Big-endian and signed: {1,0} gives 256 and {-1,-1} gives -1.
		return (short) ((b[0] << 8) | (b[1] & 0xff));
	}

	/**
	 * totalBody is the totalLength bytes after the head; its first payloadLength bytes are the
	 * payload and the rest is header plus body. With secure 0 the payload bytes are skipped
	 * without being stored.
	 */
	public void setData(byte[] totalBody) {
		byte[] mPart = null;
		if (secure == 0) {
			mPart = new byte[totalLength - payloadLength];
			System.arraycopy(totalBody, payloadLength, mPart, 0, mPart.length);
		} else {// 加密时先取出payload，再用DES解密剩余部分。
			payload = new byte[payloadLength];
			System.arraycopy(totalBody, 0, payload, 0, payload.length);

			mPart = new byte[totalLength - payloadLength];
			System.arraycopy(totalBody, payloadLength, mPart, 0, mPart.length);
			mPart = XTuanEncryUtils.decryptDES(mPart, securtKey);
		}
		ParseHeadBody(mPart);
	}

	/**
	 * 方法的作用:将包体中出去payload的部分，分割成header和body
	 * @param part
	 */
	private void ParseHeadBody(byte[] part) {
		boolean isHeader = true;
		int length = part.length;
		// Only the first zero byte separates, so header bytes can never contain zero while body
		// bytes can; {65,66,0,67} gives header {65,66} and body {67}.
		for (int i = 0; i < length; i++) {
			if (part[i] == 0x00)// 看这个字节是不是0，如果是0，说明0之前面的字节都是header了。不是0，将继续接收body
			{
				isHeader = false;
				header = new byte[i];
				System.arraycopy(part, 0, header, 0, i);
				// i以后的数据都是body。
				if (i < length) {
					int bodyLength = length - i - 1;
					// A trailing zero, which the encrypted path of getBodyData always writes,
					// gives the header and leaves body unchanged (null on a freshly parsed head).
					if (bodyLength>0) {
						body = new byte[bodyLength];
						System.arraycopy(part, i + 1, body, 0, body.length);
					}
				}
				break;
			}
		}
		if (isHeader)// 说明没有body
		{
			header = new byte[length];
			System.arraycopy(part, 0, header, 0, length);
		}
	}

	public byte[] getByte() {
		ByteArrayOutputStream bos = null;
		DataOutputStream dos = null;
		byte[] data = null;
		boolean dosClose = false;
		boolean bosClose = false;
		try {
			bos = new ByteArrayOutputStream();
			dos = new DataOutputStream(bos);

			dos.writeByte(-1);// char
			dos.writeByte(1);// ver
			dos.writeByte(0);// internalFlag
			dos.writeByte(flag);// flag
			dos.writeByte(secure);// secure
			byte[] body = getBodyData(secure, this.body, payload, header, securtKey);
			// The extra 2 is subtracted again by ParseSocketHead; if getBodyData returned null
			// this line throws, the exception is caught, and getByte returns null.
			dos.writeInt(body.length + 2);// totalLeng;
			// In plain mode the payload is neither counted here nor written by getBodyData, so the
			// receiver treats all bytes as header and body.
			if (secure == 0) {
				dos.write(new byte[] { 0, 0 });// payLoadLength
			} else {
				// Encrypted messages need a non-null payload here; otherwise the exception is
				// caught and getByte returns null.
				dos.writeShort(payload.length);
			}
			dos.write(body);
			dos.flush();
			dos.close();
			dosClose = true;
			bos.close();
			bosClose = true;
			data = bos.toByteArray();


		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (!dosClose && dos != null) {
				try {
					dos.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			if (!bosClose && bos != null) {
				try {
					bos.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		return data;
	}

	public byte[] getBodyData(int secure, byte[] body, byte[] payload, byte[] header, String mSecurtKey) {
		byte[] data = null;
		if (secure == 0) {
			ByteArrayOutputStream bodyOutStream = null;
			boolean bodyOutClose = false;
			try {
				bodyOutStream = new ByteArrayOutputStream();
				if (header != null)
					bodyOutStream.write(header);
				// The zero separator is added only for a non-empty body, so a header-only plain
				// message has no zero and ParseHeadBody takes it whole as the header.
				if (!(body == null||body.length==0)) {
					bodyOutStream.write(new byte[] { 0 });
					bodyOutStream.write(body);
				}
				bodyOutStream.flush();
				bodyOutStream.close();
				bodyOutClose = true;
				data = bodyOutStream.toByteArray();
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (!bodyOutClose && bodyOutStream != null) {
					try {
						bodyOutStream.close();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}

		} else {
			boolean stolen = false;
			ByteArrayOutputStream stolenOutStream = null;
			try {
				stolenOutStream = new ByteArrayOutputStream();
				if (payload != null)
					stolenOutStream.write(payload);
				// Only header and body are encrypted; the payload goes in front unencrypted so the
				// receiver can cut it off by payloadLength before decrypting.
				byte[] stolenBody = getEncryHeaderBody(body, header, mSecurtKey);
				stolenOutStream.write(stolenBody);
				stolenOutStream.close();
				stolen = true;
				data = stolenOutStream.toByteArray();
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (!stolen && stolenOutStream != null) {
					try {
						stolenOutStream.close();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}

		return data;
	}

	private byte[] getEncryHeaderBody(byte[] mBody, byte[] mHeader, String s) throws IOException {
		ByteArrayOutputStream data = new ByteArrayOutputStream();
		if (mHeader != null)
			data.write(mHeader);
		// The separator is written even when there is no body, unlike the plain path;
		// ParseHeadBody accepts both forms.
		data.write(new byte[] { 0 });
		if (!(mBody == null || mBody.length==0))
			data.write(mBody);
		data.close();

		return XTuanEncryUtils.encryptDES(data.toByteArray(), s);
	}
}
