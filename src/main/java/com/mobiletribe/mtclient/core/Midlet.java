package com.mobiletribe.mtclient.core;

import java.io.IOException;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

import unnamed.GameCanvas;
import unnamed.Keys;
import unnamed.MainScreen;
import unnamed.Menu;

/**
 * The MIDlet: makes the canvas current, starts MainScreen once and runs the frame loop on its own
 * thread. An exception that escapes a frame ends in the error screen (state 10).
 */
public class Midlet extends MIDlet implements Runnable {
	public static Midlet instance = null;
	public static long now;
	public static boolean suspended = false;
	public static String errorText = null;
	public static long imageMemory = 0L;
	public static int frameDelay = 50;
	private static GameCanvas canvas = null;
	private static Thread loop = null;

	/**
	 * startApp runs again after every pauseApp; only the first call builds the canvas and starts
	 * MainScreen, later calls only resume the loop.
	 */
	protected void startApp() {
		instance = this;
		if(canvas == null) {
			canvas = new GameCanvas();
			Display.getDisplay(this).setCurrent(canvas);
			now = System.currentTimeMillis();
			MainScreen.init();
		}
		resume();
	}

	protected void pauseApp() {
		suspend();
	}

	protected void destroyApp(boolean unconditional) {
		// Clearing loop makes run leave its while loop after the frame in progress.
		loop = null;
	}

	public void run() {
		Thread self = Thread.currentThread();
		// The loop runs while this thread is still the one in loop; after quit or destroyApp a
		// later resume starts a new thread.
		while(loop == self) {
			now = System.currentTimeMillis();
			try {
				if(!suspended) {
					Keys.poll();
					Menu.dispatch();
					MainScreen.update();
					MainScreen.checkPendingResult();
				}
			} catch(Throwable e1) {
				fail(e1);
			}
			// Keys are cleared even while suspended or after a failure, so a queued key is never
			// handled twice.
			Keys.clear();
			// The frame waits for its paint, so painting never sees a frame half done.
			if(!GameCanvas.busy) {
				GameCanvas.busy = true;
				canvas.repaint();
				canvas.serviceRepaints();
			}
			try {
				Thread.sleep(frameDelay);
			} catch(InterruptedException e1) {
			}
		}
	}

	// Shows the error screen with the text of an exception that escaped a frame.
	private static void fail(Throwable error) {
		error.printStackTrace();
		errorText = error.toString();
		MainScreen.setState(10, null, null);
	}

	public static void quit() {
		loop = null;
		instance.notifyDestroyed();
	}

	public static void suspend() {
		suspended = true;
	}

	public static void resume() {
		suspended = false;
		// Only one frame thread runs at a time: resume after pauseApp reuses it.
		if(loop == null) {
			loop = new Thread(instance);
			loop.start();
		}
	}

	// Loads /name.png; a missing optional image gives null, a missing required one fails.
	public static Image loadImage(String name, boolean required) {
		try {
			return Image.createImage("/" + name + ".png");
		} catch(IOException e1) {
			if(required) {
				throw new RuntimeException("Missing image " + name);
			}
			return null;
		}
	}

	public static String getProperty(String key) {
		return instance.getAppProperty(key);
	}

	public static void log(String text) {
		System.out.println(text);
	}
}
