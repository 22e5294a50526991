/*
 * Background thread that polls a serial port, collects incoming bytes into one buffer and hands
 * them to a listener as a SerialIoPortEvent. A chunk is passed on once loopTimeout milliseconds
 * pass without new bytes, or almost at once when the bytes match one of several start and end byte
 * patterns. Each poll runs inside mutex, which writers can lock through getMutex to keep the
 * thread from reading during a send. Every arrival also asks the optional timeout interface to
 * extend its timeout by 5000 ms.
 */
package Model.com.SerialIo;

import Serialio.SerInputStream;
import Serialio.SerialPortLocal;

import java.io.IOException;
import java.util.Date;

public class SerialIoReaderThread extends Thread {
	/**
	 * Default quiet time in milliseconds before collected bytes are passed on.
	 */
	protected static final int DEFAULT_TIMEOUT = 500;

	private SerialPortLocal sPort;
	private SerialIoPortEventListener eventListener;
	private SerInputStream in;

	/**
	 * Lock object held for each poll cycle and handed out by getMutex.
	 */
	private Integer mutex;

	/**
	 * Volatile so a stop request made from another thread is seen by the loop, which then ends
	 * after its current cycle.
	 */
	private volatile boolean stopThread;

	/**
	 * Bytes collected since the last delivery; null when nothing is pending.
	 */
	private byte[] sendingBuffer;

	private int loopTimeout;

	private SerialIoTimeoutInterface timeoutInterface;

	public SerialIoReaderThread(SerialPortLocal sPort) {
		super();
		this.sPort = sPort;
		this.stopThread = false;
		this.mutex = new Integer(0);
		this.loopTimeout = DEFAULT_TIMEOUT;
		this.timeoutInterface = null;
	}

	public SerialIoReaderThread(SerialPortLocal sPort,
			SerialIoPortEventListener eventListener) {
		super();
		this.sPort = sPort;
		this.stopThread = false;
		this.eventListener = eventListener;
		this.mutex = new Integer(0);
		this.loopTimeout = DEFAULT_TIMEOUT;
		this.timeoutInterface = null;
	}

	/**
	 * Loops until stopped. While the port is open it polls without sleeping; otherwise it checks
	 * again every 100 ms. If the input stream cannot be created the thread ends at once, and an
	 * IOException drops the pending bytes while the loop continues.
	 */
	public void run() {
		long timeStart = 0;
		int availableCount = 0;
		try {
			in = new SerInputStream(sPort);
		} catch (IOException ex) {
			this.stopThread = true;
		}
		while (!stopThread) {
			if (sPort != null && sPort.isOpen()) {
				try {
					synchronized (mutex) {

						availableCount = in.available();
						if (availableCount > 0) {
							if (timeoutInterface != null) {
								timeoutInterface.extendTimeout(5000);
							}

							if (sendingBuffer == null) {
								sendingBuffer = new byte[availableCount];
								in.read(sendingBuffer);
							} else {

								byte[] newBytes = new byte[availableCount];
								in.read(newBytes);
								sendingBuffer = connectArrays(sendingBuffer,
										newBytes);
								newBytes = null;
							}
							// timeStart marks the latest arrival, so the quiet-time clock restarts
							// with every new chunk of bytes.
							timeStart = new Date().getTime();

							// a recognised complete frame is passed on without waiting for the loop timeout
							if (sendingBuffer.length > 1
									&& sendingBuffer[0] == (byte) 0xd9
									&& sendingBuffer[1] == (byte) 0xdd
									&& sendingBuffer[sendingBuffer.length - 1] == (byte) 0xdb) {
								// Moving timeStart back by loopTimeout lets forceTimeOutSending
								// deliver as soon as one more millisecond has passed. With
								// loopTimeout 500 and an arrival at 1000, timeStart becomes 500,
								// and at 1001 the 501 ms difference exceeds 500.
								timeStart -= loopTimeout;
							} else if (sendingBuffer.length > 1
									&& sendingBuffer[0] == (byte) 0xd9
									&& sendingBuffer[1] == (byte) 0xdf
									&& sendingBuffer[sendingBuffer.length - 1] == (byte) 0xdb) {
								timeStart -= loopTimeout;
							} else if (sendingBuffer.length > 2
									&& sendingBuffer[0] == (byte) 0xc9
									&& sendingBuffer[sendingBuffer.length - 1] == (byte) 0xca) {

								timeStart -= loopTimeout;

							} else if (sendingBuffer.length > 2
									&& sendingBuffer[sendingBuffer.length - 2] == (byte) 0xc1
									&& sendingBuffer[sendingBuffer.length - 1] == (byte) 0xcb) {
								timeStart -= loopTimeout;

							} else if (sendingBuffer.length > 2
									&& sendingBuffer[sendingBuffer.length - 2] == (byte) 0xce
									&& sendingBuffer[sendingBuffer.length - 1] == (byte) 0xcb) {
								timeStart -= loopTimeout;
							} else if (sendingBuffer.length > 2
									&& sendingBuffer[sendingBuffer.length - 2] == (byte) 0xc8
									&& sendingBuffer[sendingBuffer.length - 1] == (byte) 0xcb) {
								timeStart -= loopTimeout;
							} else if (sendingBuffer.length > 2
									&& sendingBuffer[sendingBuffer.length - 2] == (byte) 0xc2
									&& sendingBuffer[sendingBuffer.length - 1] == (byte) 0xcb) {
								timeStart -= loopTimeout;
							} else if (sendingBuffer.length > 2
									&& sendingBuffer[sendingBuffer.length - 2] == (byte) 0xc3
									&& sendingBuffer[sendingBuffer.length - 1] == (byte) 0xca) {
								timeStart -= loopTimeout;

							} else if (sendingBuffer != null
									&& sendingBuffer.length > 2
									&& sendingBuffer[0] == (byte) 0xb1
									&& sendingBuffer[1] == (byte) 0xdd
									&& sendingBuffer[sendingBuffer.length - 1] == (byte) 0xc8) {

								timeStart -= loopTimeout;
							} else if (sendingBuffer.length > 2
									&& sendingBuffer[0] == (byte) 0x24
									&& sendingBuffer[1] == (byte) 0x47) {
								String s = new String(sendingBuffer);
								// Records starting with these two bytes are hurried only once a CR
								// LF line ending has arrived; until then the normal quiet time
								// applies.
								if (s.contains("\r\n")) {
									timeStart -= loopTimeout;
								}
							} else {
								// with four or more "$G" records queued, keep only the part from the last '$'
								String s = new String(sendingBuffer);
								int occ = countOccurrences(s, "$G");
								if (occ >= 4) {
									// For example, "$Ga$Gb$Gc$Gd" holds four pairs and is cut to
									// "$Gd".
									int pos = s.lastIndexOf('$');
									if (pos > -1) {
										s = s.substring(pos);
										sendingBuffer = null;
										sendingBuffer = s.getBytes();
									} else {
										sendingBuffer = null;
									}
								}
							}

							// The buffer may have been replaced just above, so delivery is
							// attempted only when bytes remain.
							if (sendingBuffer != null) {
								forceTimeOutSending(availableCount, timeStart);
							}

						} else if (sendingBuffer != null) {
							// With no new bytes, the pending bytes are still delivered once the
							// quiet time has run out.
							forceTimeOutSending(availableCount, timeStart);
						}
					}
				} catch (IOException ex) {
					ex.printStackTrace();
					sendingBuffer = null;
					availableCount = 0;
				}
			} else {
				try {
					Thread.sleep(100);
				} catch (InterruptedException ex) {
					ex.printStackTrace();
					sendingBuffer = null;
					availableCount = 0;
				}
			}

		}
	}

	/**
	 * Delivers the pending bytes and clears them when more than loopTimeout ms have passed since
	 * timeStart and a listener is set; otherwise the bytes stay pending for the next cycle. When
	 * called from run it executes inside the poll's mutex, so the listener callback runs while
	 * that lock is held.
	 */
	public void forceTimeOutSending(int availableCount, long timeStart) {
		if (new Date().getTime() - timeStart > loopTimeout
				&& eventListener != null && sendingBuffer != null) {
			availableCount = 0;
			eventListener.serialEvent(new SerialIoPortEvent(this,
					sendingBuffer.length, sendingBuffer));
			sendingBuffer = null;
		}
	}

	public void setStopThread(boolean stopThread) {
		this.stopThread = stopThread;
	}

	public void setEventListener(SerialIoPortEventListener eventListener) {
		this.eventListener = eventListener;
	}

	public void setLoopTimeout(int milliSeconds) {
		this.loopTimeout = milliSeconds;
	}

	public boolean isStopThread() {
		return stopThread;
	}

	public SerialIoPortEventListener getEventListener() {
		return eventListener;
	}

	public Integer getMutex() {
		return mutex;
	}

	public int getLoopTimeout() {
		return loopTimeout;
	}

	public void setTimeoutInterface(SerialIoTimeoutInterface timeoutInterface) {
		this.timeoutInterface = timeoutInterface;
	}

	/**
	 * Returns a new array holding array1 followed by array2; neither input array is changed.
	 */
	private byte[] connectArrays(byte[] array1, byte[] array2) {
		byte[] result = new byte[array1.length + array2.length];
		System.arraycopy(array1, 0, result, 0, array1.length);
		System.arraycopy(array2, 0, result, array1.length, array2.length);
		return result;
	}

	public static int countOccurrences(String haystack, char needle) {
		int count = 0;
		for (int i = 0; i < haystack.length(); i++) {
			if (haystack.charAt(i) == needle) {
				count++;
			}
		}
		return count;
	}

	/**
	 * Counts positions where the first two characters of needle appear in a row, comparing only
	 * those two characters; for example, "$G$G" with "$G" gives 2.
	 */
	public static int countOccurrences(String haystack, String needle) {
		int count = 0;
		for (int i = 0; i < haystack.length(); i++) {
			if (haystack.charAt(i) == needle.charAt(0)
					&& ((i + 1 < haystack.length()) && (needle.length() > 1))
					&& (haystack.charAt(i + 1) == needle.charAt(1))) {
				count++;
			}
		}
		return count;
	}

}
