/*
 * Starts the Swing demo against a licence server on a fresh port, presses its Start button and
 * checks the output area for a demo heading, the refusal and the error summary. find walks the
 * window's component tree to reach the button and the text area. The test is skipped, not failed,
 * when no display is present.
 */
package com.solvalor.cm.sample.CmDemo;

import static org.junit.Assert.assertTrue;
import static org.junit.Assume.assumeFalse;

import com.solvalor.CodeMeter.util.network.StandInClient;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.GraphicsEnvironment;

import javax.swing.AbstractButton;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Needs a display; .ci/run gives it one with Xvfb.
 */
public class CmDemoGuiTest {
	@Rule
	public TemporaryFolder home = new TemporaryFolder();

	/**
	 * Depth-first search that returns the first match, or null. A non-null text also requires the
	 * component to be an AbstractButton with exactly that text; passing text for a type that is
	 * not a button fails the cast.
	 */
	private static <T extends Component> T find(Container container, Class<T> type, String text) {
		for (Component component : container.getComponents()) {
			if (type.isInstance(component)
					&& (null == text || text.equals(((AbstractButton) component).getText()))) {
				return type.cast(component);
			}
			if (component instanceof Container) {
				T found = find((Container) component, type, text);
				if (null != found) {
					return found;
				}
			}
		}
		return null;
	}

	@Test
	public void startRunsTheSelectedDemosIntoTheOutput() throws Exception {
		assumeFalse("no display", GraphicsEnvironment.isHeadless());
		// Set inside the test because the home folder rule is per test; the demo then writes its
		// logs there.
		System.setProperty("user.home", home.getRoot().getPath());
		StandInClient.useIni("[General]\r\nNetworkPort=" + StandInClient.startServer() + "\r\n");

		CmDemoGui.main(new String[0]);
		final Frame[] frame = new Frame[1];
		// Runs on the Swing event thread and waits for it to finish; the output is read right
		// after, so the test relies on Start having written it by the time doClick returns.
		SwingUtilities.invokeAndWait(new Runnable() {
			@Override
			public void run() {
				// Takes the first frame the JVM knows of, which assumes the demo's window is the
				// first frame opened.
				frame[0] = Frame.getFrames()[0];
				find(frame[0], AbstractButton.class, "Start").doClick();
			}
		});
		String output = find(frame[0], JTextArea.class, null).getText();
		assertTrue(output.contains("==== Access Demo ===="));
		assertTrue(output.contains("The access was denied, Error 231."));
		assertTrue(output.contains("Attention: "));
		frame[0].dispose();
	}
}
