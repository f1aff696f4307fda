/*
 * Holds one outgoing request: target URL, a protocol code, a listener, and optional headers and
 * parameters, plus caller-set fields such as the encryption flag, id data and status message. The
 * constructor rejects a null URL, a null listener or the default protocol value -1, but accepts
 * any other int as the protocol.
 */
package com.welrimex.io;

public class Request {
	
	public static final int HTTP_GET = 0;
	public static final int HTTPS_GET = 1;
	
	public static final int HTTP_POST = 2;
	public static final int HTTPS_POST = 3;
	
	public String url;
	public HeaderSet headerSet;
	private int connectionID;
	public ParameterSet parameters;
	public String hashCode;
	public boolean isParameterEncryptionOn;

	public int protocol = -1;

	public ConnectionListener cl;
	public Object idData;
	public String statusMessage;

	public Request(String url, int protocol, ConnectionListener cl) {
		this.url = url;
		this.protocol = protocol;
		this.cl = cl;
		if (this.url == null
				|| this.protocol == -1
				|| this.cl == null) {
			throw new IllegalArgumentException("Request arguments are not proper.");
		}
	}

	public int getConnectionID() {
		return connectionID;
	}

	/**
	 * Gives an empty string rather than null when no parameters were set.
	 */
	public String getParameterString() {
		String retVal = "";
		if(this.parameters != null){
			retVal = parameters.getParameterString();
		}
		return retVal;
	}

	public void setConnectionID(int connectionID) {
		this.connectionID = connectionID;
	}

	/**
	 * Only turns the flag on; nothing in this class turns it off.
	 */
	public void setParameterEncryprionOn() {
		this.isParameterEncryptionOn = true;
	}

}
