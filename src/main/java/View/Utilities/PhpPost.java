/*
 * Sends one measurement event to a web endpoint as a URL-encoded form POST over a raw socket. One
 * shared instance is configured through the host, path and port setters, which must be called
 * before parseLcdEventData14ForPHP. That method builds the form fields from the event and writes
 * an HTTP/1.1 request by hand. It prints each response line to standard output and turns any
 * failure into a PhpPostException.
 */
package View.Utilities;

import Model.com.Az.Event.LcdEventData14;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.InetAddress;
import java.net.Socket;
import java.net.URLEncoder;
import java.util.Calendar;
import java.util.GregorianCalendar;

/**
 * Singleton that posts event data to a PHP page
 * 
 */
public class PhpPost
{
    // Singleton instance
    private static PhpPost instance;
    // Host name
    private String hostName;
    // File path on server (e.g /dojo.php)
    private String filePath;
    // Port number
    private int portNumber;

    private PhpPost()
    {
    }

    /**
     * Returns the instance of the PhpPost singleton
     */
    public static synchronized PhpPost getInstance()
    {
	// Creation happens inside the synchronized method, so concurrent first calls still get the
	// same instance.
	if (instance == null)
	{
	    instance = new PhpPost();
	    return instance;
	}
	return instance;
    }

    /**
     * @param lEventData14
     *            Event to be posted (it will be parsed for values)
     * @throws PhpPostException
     */
    public void parseLcdEventData14ForPHP(LcdEventData14 lEventData14) throws PhpPostException
    {
	try
	{
	    if (lEventData14 != null)
	    {
		int ser = lEventData14.getSerialNumber();
		String strSer = Integer.toString(ser);

		String imsi = "100000000000000";
		// The serial number is padded to a 15-character value by replacing the tail of the
		// template. For serial 4711, "100000000000000" is cut to 11 characters and becomes
		// "100000000004711". A serial with more than 15 digits makes substring throw, which ends
		// up as a PhpPostException.
		imsi = imsi.substring(0, imsi.length() - strSer.length());

		imsi = imsi + strSer;

		int tmpInt = 0;

		short[] pegelVal = lEventData14.getLevelArray();
		short[] qualiVal = lEventData14.getQualityArray();

		String pegelString = "";
		String qualiString = "";

		GregorianCalendar cal = new GregorianCalendar();
		cal.setTime(lEventData14.getReciveTime());

		String data = URLEncoder.encode("IMSI", "UTF-8") + "=" + URLEncoder.encode(imsi, "UTF-8");

		// SW, HW, GSM and BATT are sent as the fixed values shown, not taken from the event.
		data += "&" + URLEncoder.encode("SW", "UTF-8") + "=" + URLEncoder.encode("5", "UTF-8");
		data += "&" + URLEncoder.encode("HW", "UTF-8") + "=" + URLEncoder.encode("4", "UTF-8");

		data += "&" + URLEncoder.encode("GSM", "UTF-8") + "=" + URLEncoder.encode("12", "UTF-8");

		// Battery voltage
		data += "&" + URLEncoder.encode("BATT", "UTF-8") + "=" + URLEncoder.encode("0", "UTF-8");

		// Time of receip
		tmpInt = cal.get(Calendar.HOUR_OF_DAY);
		data += "&" + URLEncoder.encode("STUNDE", "UTF-8") + "=" + URLEncoder.encode(Integer.toString(tmpInt), "UTF-8");
		tmpInt = cal.get(Calendar.MINUTE);
		data += "&" + URLEncoder.encode("MINUTE", "UTF-8") + "=" + URLEncoder.encode(Integer.toString(tmpInt), "UTF-8");
		tmpInt = cal.get(Calendar.SECOND);
		data += "&" + URLEncoder.encode("SEKUNDE", "UTF-8") + "=" + URLEncoder.encode(Integer.toString(tmpInt), "UTF-8");

		// Date of receip
		tmpInt = cal.get(Calendar.DAY_OF_MONTH);
		data += "&" + URLEncoder.encode("TAG", "UTF-8") + "=" + URLEncoder.encode(Integer.toString(tmpInt), "UTF-8");
		// Calendar.MONTH counts from 0, so 1 is added to send January as 1.
		tmpInt = cal.get(Calendar.MONTH) + 1;
		data += "&" + URLEncoder.encode("MONAT", "UTF-8") + "=" + URLEncoder.encode(Integer.toString(tmpInt), "UTF-8");
		tmpInt = cal.get(Calendar.YEAR);
		data += "&" + URLEncoder.encode("JAHR", "UTF-8") + "=" + URLEncoder.encode(Integer.toString(tmpInt), "UTF-8");

		// Serial number
		data += "&" + URLEncoder.encode("SERNUM", "UTF-8") + "=" + URLEncoder.encode(Integer.toString(ser), "UTF-8");

		// Leackage state
		tmpInt = lEventData14.getLeakState();
		data += "&" + URLEncoder.encode("LECKSTATUS", "UTF-8") + "=" + URLEncoder.encode(Integer.toString(tmpInt), "UTF-8");

		// Base level
		tmpInt = lEventData14.getBaseLevel();
		data += "&" + URLEncoder.encode("GRUNDPEGEL", "UTF-8") + "=" + URLEncoder.encode(Integer.toString(tmpInt), "UTF-8");

		// Amplification
		tmpInt = lEventData14.getAmply();
		data += "&" + URLEncoder.encode("VERSTAERKUNG", "UTF-8") + "=" + URLEncoder.encode(Integer.toString(tmpInt), "UTF-8");

		// Actual low
		tmpInt = lEventData14.getActualLow();
		data += "&" + URLEncoder.encode("AL", "UTF-8") + "=" + URLEncoder.encode(Integer.toString(tmpInt), "UTF-8");

		// Actual high
		tmpInt = lEventData14.getActualHigh();
		data += "&" + URLEncoder.encode("AH", "UTF-8") + "=" + URLEncoder.encode(Integer.toString(tmpInt), "UTF-8");

		// Go through the level measurements
		for (int i = 0; i < pegelVal.length; i++)
		{
		    // Each value is followed by a dash, so levels {3, 7} become "3-7-", trailing dash
		    // included.
		    pegelString += Short.toString(pegelVal[i]) + "-";
		}

		// Go through the quality measurements
		for (int i = 0; i < qualiVal.length; i++)
		{
		    qualiString += Short.toString(qualiVal[i]) + "-";
		}

		// Level measurements
		data += "&" + URLEncoder.encode("P1N", "UTF-8") + "=" + URLEncoder.encode(pegelString, "UTF-8");

		// Quality measurements
		data += "&" + URLEncoder.encode("Q1N", "UTF-8") + "=" + URLEncoder.encode(qualiString, "UTF-8");

		String hostname = hostName;
		int port = portNumber;
		// Host, port and path come from the setters; if they were never set, the lookup,
		// connection or request fails and surfaces as a PhpPostException.
		InetAddress addr = InetAddress.getByName(hostname);
		// Socket und Streams werden auch bei einem Fehler geschlossen
		try (Socket socket = new Socket(addr, port))
		{
		    String path = filePath;

		    // Send the request
		    BufferedWriter wr = new BufferedWriter(new OutputStreamWriter(socket.getOutputStream(), "UTF8"));

		    wr.write("POST " + path + " HTTP/1.1\r\n");
		    wr.write("Host: " + hostname + "\r\n");
		    wr.write("Connection: close\r\n");
		    wr.write("Content-Type: application/x-www-form-urlencoded\r\n");
		    // The length is counted in characters. This matches the byte count only because
		    // URLEncoder output is plain ASCII.
		    wr.write("Content-Length: " + data.length() + "\r\n");
		    wr.write("\r\n");

		    // Write the data
		    wr.write(data);
		    wr.flush();

		    // Read the response
		    BufferedReader rd = new BufferedReader(new InputStreamReader(socket.getInputStream()));

		    String line;

		    // Connection: close makes the server end the stream after its reply, so this loop
		    // stops at end of stream instead of waiting on a kept-alive connection.
		    while ((line = rd.readLine()) != null)
		    {
		        System.out.println(line);
		    }

		    wr.close();
		    rd.close();
		}
	    }
	}
	catch (Exception ex)
	{
	    // Only the original message is passed on, so callers see the text of the failure but not
	    // its type.
	    throw new PhpPostException(ex.getMessage());
	}
    }

    /**
     * @param hostName
     */
    public void setHostName(String hostName)
    {
	this.hostName = hostName;
    }

    /**
     * @return hostName
     */
    public String getHostName()
    {
	return hostName;
    }

    /**
     * @param filePath
     */
    public void setFilePath(String filePath)
    {
	this.filePath = filePath;
    }

    /**
     * @return filePath
     */
    public String getFilePath()
    {
	return filePath;
    }

    /**
     * @param portNumber
     */
    public void setPortNumber(int portNumber)
    {
	this.portNumber = portNumber;
    }

    /**
     * @return portNumber
     */
    public int getPortNumber()
    {
	return portNumber;
    }
}
