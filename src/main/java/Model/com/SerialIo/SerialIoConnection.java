/*
 * Serial-port connection that opens a port with the configured parameters, writes bytes directly
 * and receives through a background SerialIoReaderThread. The reader hands each collected chunk to
 * serialEvent, which stores it in dataBuffer under bufferMutex; the read methods poll that buffer
 * until data arrives or the timeout ends, then take and clear it. openConnection must run before
 * reads, since it creates and starts the reader, and closeConnection stops it again. The reader
 * also lengthens the read timeout through extendTimeout whenever bytes arrive, and resetTimeout
 * brings it back to the default.
 */
package Model.com.SerialIo;

import Model.Properties.ProgramProperties;
import Model.com.SerialConnectionException;
import Model.com.SerialConnectionInterface;
import Model.com.SerialParameterInterface;

import Serialio.SerialConfig;
import Serialio.SerialPortLocal;

import java.io.IOException;
import java.util.Date;

public class SerialIoConnection implements SerialConnectionInterface,
		SerialIoPortEventListener, SerialIoTimeoutInterface {
	/**
	 * Default read wait in milliseconds; at the 50 ms poll step of read(StringBuffer) it allows
	 * about 26 polls.
	 */
	protected static final int DEFAULT_TIMEOUT = 1300;

	private SerialConfig serCfg;
	private SerialPortLocal sPort;
	/**
	 * Latest chunk delivered by the reader thread, guarded by bufferMutex; set to null by a
	 * null-buffer event, after which read returns -1.
	 */
	private StringBuffer dataBuffer;
	private SerialIoReaderThread bufferReader;
	/**
	 * Lock shared by the reader-thread callbacks and the read methods, so a chunk is never taken
	 * while it is being replaced.
	 */
	private Object bufferMutex;

	/**
	 * Current read wait in milliseconds; grows by 5000 each time the reader sees incoming bytes,
	 * until resetTimeout.
	 */
	private int timeout;

	public SerialIoConnection(SerialParameterInterface parameters) {
		this.serCfg = new SerialConfigWrapper(parameters).getSerialConfig();
		this.sPort = new Serialio.SerialPortLocal();
		this.bufferMutex = new Object();
		this.bufferReader = null;
		this.timeout = DEFAULT_TIMEOUT;
	}

	/**
	 * Drains and flushes the port before closing, and repeats that sequence once if any step
	 * throws. It then asks the reader thread to stop and waits up to 500 ms for it; the reader
	 * reference is cleared only if the join returns without interruption.
	 */
	@Override
	public void closeConnection() {
		if (sPort != null && sPort.isOpen()) {
			try {
				Thread.sleep(20);
				sPort.txDrain();
				sPort.rxFlush();
				sPort.txFlush();
				sPort.close();
			} catch (Exception ex) {
				try {
					sPort.txDrain();
					sPort.rxFlush();
					sPort.txFlush();
					sPort.close();
				} catch (IOException e) {
					ProgramProperties.getInstance().loggException(
							"SerialIoConnection closeConnection Methode", ex);
				}
			}
		}
		if (bufferReader != null && bufferReader.isAlive()) {
			bufferReader.setStopThread(true);
			try {
				bufferReader.join(500);
				bufferReader = null;
			} catch (InterruptedException ex) {
				ProgramProperties.getInstance().loggException(
						"SerialIoConnection closeConnection Methode", ex);
			}
		}
	}

	@Override
	public boolean isOpen() {
		boolean ret = false;
		if (sPort != null) {
			ret = sPort.isOpen();
		}
		return ret;
	}

	/**
	 * Stops any previous reader and builds a new one that reports both events and timeout
	 * extensions to this connection. The configuration is applied before opening, and the reader
	 * starts only after the port opened and its buffers were flushed. Any failure closes the port
	 * and is rethrown as SerialConnectionException carrying the original message.
	 */
	@Override
	public void openConnection() throws SerialConnectionException {
		if (sPort != null) {
			if (serCfg != null) {
				if (bufferReader != null && bufferReader.isAlive()) {
					bufferReader.setStopThread(true);
					try {
						bufferReader.join(500);
						bufferReader = null;
					} catch (InterruptedException ex) {
						ProgramProperties
								.getInstance()
								.loggException(
										"SerialIoConnection openConnection Methode",
										ex);
					}
				}
				bufferReader = new SerialIoReaderThread(sPort, this);
				bufferReader.setTimeoutInterface(this);

				sPort.setConfig(serCfg);
				try {
					sPort.open();
					sPort.setDTR(true);
					// Port-level receive and transmit timeouts of 40 ms and 10 ms, separate from
					// the read wait kept in timeout.
					sPort.setTimeoutRx(40);
					sPort.setTimeoutTx(10);
					sPort.txDrain();
					sPort.txFlush();
					sPort.rxFlush();

					bufferReader.start();
				} catch (Exception ex) {
					closeConnection();
					throw new SerialConnectionException(
							"Opening fail on SerialPort! - " + ex.getMessage());
				}
			} else {
				closeConnection();
				throw new SerialConnectionException(
						"No parameter available for the SerialPort!");
			}
		} else {
			throw new SerialConnectionException(
					"No SerialPort-Object available!");
		}
	}

	/**
	 * Reads one chunk and reports endCommand when command and endCommand both appear anywhere in
	 * it, otherwise errorEndCommand when command and errorEndCommand appear, and -1 when there is
	 * no data or neither pair matches. Order inside the chunk is not checked, so a chunk "AxZ"
	 * with command 'A' and endCommand 'Z' yields 'Z' as an int.
	 */
	@Override
	public int read(char command, char endCommand, char errorEndCommand) {
		StringBuffer buf = new StringBuffer();
		read(buf);

		if (buf.length() > 0) {
			String s = buf.toString();
			if (s.contains("" + command) && s.contains("" + endCommand)) {
				buf = null;
				s = null;
				return endCommand;
			} else if (s.contains("" + command)
					&& s.contains("" + errorEndCommand)) {
				buf = null;
				s = null;
				return errorEndCommand;
			} else {
				buf = null;
				s = null;
				return -1;
			}
		}
		buf = null;
		return -1;
	}

	@Override
	public int read(char endCommand) {
		StringBuffer buf = new StringBuffer();
		read(buf);

		if (buf.length() > 0) {
			String s = buf.toString();
			if (s.contains("" + endCommand)) {
				buf = null;
				s = null;
				return endCommand;
			} else if (s.contains("\u00cc")) {
				buf = null;
				s = null;
				return 204;
			} else {
				buf = null;
				s = null;
				return -1;
			}
		}
		buf = null;
		return -1;
	}

	/**
	 * Polls every 50 ms until data is present or timeout has passed, then moves the whole chunk
	 * into inputBuffer, replacing its contents. dataBuffer is emptied so the same chunk is not
	 * returned twice. Returns the copied length, or -1 when nothing arrived, the buffer was
	 * cleared by a null event, or inputBuffer is null. With timeout 1300 and no data the call
	 * returns -1 after roughly 1.3 to 1.35 s.
	 */
	@Override
	public int read(StringBuffer inputBuffer) {
		long timeStamp = new Date().getTime();
		boolean warte = true;
		while (warte == true) {
			try {
				Thread.sleep(50L);
				synchronized (bufferMutex) {
					// timeout is re-read on each pass, so extensions made by the reader thread
					// during the wait take effect at once.
					if ((new Date().getTime() - timeStamp) > timeout) {
						warte = false;
					} else if (dataBuffer != null && dataBuffer.length() > 0) {
						warte = false;
					}
				}
			} catch (InterruptedException e) {
				// Abbruch: nicht weiter warten, der Aufrufer sieht die Unterbrechung
				Thread.currentThread().interrupt();
				warte = false;
			}
		}

		synchronized (bufferMutex) {
			if (dataBuffer == null) {
				return -1;
			}

			if (inputBuffer != null && dataBuffer.toString().length() > 0) {
				inputBuffer.delete(0, inputBuffer.length());
				inputBuffer.append(dataBuffer.toString());
				dataBuffer.delete(0, dataBuffer.length());
				return inputBuffer.length();
			} else {
				return -1;
			}
		}
	}

	/**
	 * Sends while holding the reader's mutex, so the reader cannot consume input during the send,
	 * and flushes the receive buffer first so leftover bytes are not mixed with the reply. Each
	 * byte is put and drained on its own and retried up to twice more if it throws. A third
	 * failure ends the loop and is logged. Without a running reader the whole array is sent in one
	 * call.
	 */
	@Override
	public void write(byte[] data) {
		if (sPort != null && sPort.isOpen()) {
			if (bufferReader != null && bufferReader.isAlive()) {
				synchronized (bufferReader.getMutex()) {
					try {
						sPort.rxFlush();
						sPort.txFlush();
						for (int i = 0; i < data.length; i++) {
							try {
								sPort.putByte(data[i]);
								sPort.txDrain();
							} catch (Exception ex) {
								try {
									sPort.putByte(data[i]);
									sPort.txDrain();
								} catch (Exception ex2) {
									sPort.putByte(data[i]);
									sPort.txDrain();
								}
							}
						}

						if (data.length == 7
								&& data[0] == (byte) 0xb2
								&& data[1] == (byte) 0xbc
								&& data[2] == (byte) 'F') {
							Thread.sleep(50);
						} else {
							Thread.sleep(50);
						}
					} catch (Exception ex) {
						ProgramProperties
								.getInstance()
								.loggException(
										"SerialIoEventConnection write Methode",
										ex);
					}
				}
			} else {
				try {
					sPort.rxFlush();
					sPort.txFlush();
					sPort.putData(data);
					sPort.txDrain();
				} catch (IOException e) {
					ProgramProperties.getInstance().loggException(
							"SerialIoEventConnection write Methode", e);
				}
			}
		}

	}

	/**
	 * Called from the reader thread. A chunk whose text is exactly "warte" is ignored, and a null
	 * buffer clears dataBuffer, so a waiting read returns -1 once its wait ends.
	 */
	@Override
	public void serialEvent(SerialIoPortEvent serialPortEvent) {
		if (serialPortEvent.getBuffer() != null) {

			String text = new String(serialPortEvent.getBuffer());
			if (!text.equals("warte")) {
				parseBuffer(serialPortEvent.getBuffer());
			}
		} else {
			synchronized (bufferMutex) {
				dataBuffer = null;
			}
		}

	}

	private void parseBuffer(byte[] buffer) {
		synchronized (bufferMutex) {
			char[] chars = new char[buffer.length];
			for (int i = 0; i < buffer.length; i++) {
				chars[i] = (char) (buffer[i] & 0xff);
			}
			if (dataBuffer == null) {
				dataBuffer = new StringBuffer(new String(chars));
			} else {
				dataBuffer.delete(0, dataBuffer.length());
				dataBuffer.append(new String(chars));
			}
		}
	}

	/**
	 * Applies the new value to both the reader's quiet time and the read wait, but only while the
	 * reader runs; otherwise the call has no effect.
	 */
	@Override
	public void setTimeout(int milliSeconds) {
		if (bufferReader != null && bufferReader.isAlive()) {
			bufferReader.setLoopTimeout(milliSeconds);
			timeout = milliSeconds;
		}
	}

	/**
	 * Unlike setTimeout, the read wait is reset even when no reader is running.
	 */
	@Override
	public void resetTimeout() {
		if (bufferReader != null && bufferReader.isAlive()) {
			bufferReader.setLoopTimeout(SerialIoReaderThread.DEFAULT_TIMEOUT);
		}
		timeout = DEFAULT_TIMEOUT;
	}

	/**
	 * Invoked by the reader with 5000 on every arrival of bytes; for example, the default 1300
	 * becomes 6300 after one chunk and stays there until resetTimeout.
	 */
	@Override
	public void extendTimeout(int milliSeconds) {
		timeout += milliSeconds;
	}

	@Override
	public int getTimeout() {
		return timeout;
	}

}
