package com.welrimex.io;

/**
 * Runnable with an empty run and a public isStop flag that subclasses check.
 */
public  class WelverixRunnable implements Runnable {
	public boolean isStop = false;
	public void run() {
	}
}
