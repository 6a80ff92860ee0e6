/*
 * Queues creation of the demo frame on the Swing event thread, and main returns straight away.
 */
package com.solvalor.cm.sample.CmDemo;

import javax.swing.SwingUtilities;

/**
 * Starts the Swing demo.
 */
public class CmDemoGui {
	public static void main(String[] args) {
		// Swing components should be built and shown on the event dispatch thread, not on main's
		// thread.
		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				CmDemoGuiFrame frame = new CmDemoGuiFrame();
				frame.setVisible(true);
			}
		});
	}
}
