/*
 * Checks on the Swing event thread that a label added to a JoalJFrame lands in an etched-border
 * panel, nested in a panel with a 10-pixel empty border that sits directly in the content pane.
 */
package obbemex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.awt.Container;
import java.awt.Insets;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;
import javax.swing.border.EmptyBorder;
import javax.swing.border.EtchedBorder;

import org.junit.Test;

public class JoalJFrameTest {

	@Test(timeout = 10000)
	public void addedComponentsLandInTheEtchedPanelInsideTheMargin() throws Exception {
		// An assertion failing inside reaches the test thread wrapped in an
		// InvocationTargetException, so the test still fails.
		SwingUtilities.invokeAndWait(() -> {
			JoalJFrame frame = new JoalJFrame("Test");
			JLabel label = new JLabel("x");
			frame.add(label);

			JComponent inner = (JComponent) label.getParent();
			assertTrue(inner.getBorder() instanceof EtchedBorder);
			JComponent outer = (JComponent) inner.getParent();
			assertTrue(outer.getBorder() instanceof EmptyBorder);
			assertEquals(new Insets(10, 10, 10, 10), outer.getBorder().getBorderInsets(outer));
			Container root = frame.getRootPane().getContentPane();
			assertSame(root, outer.getParent());
			// Reached only when every assertion passes.
			frame.dispose();
		});
	}
}
