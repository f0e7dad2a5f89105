package worker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.event.WindowEvent;
import java.lang.reflect.Field;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.BooleanSupplier;

import javax.swing.JButton;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.Timeout;

/**
 * Drives the window as main builds it, clicking its real buttons on the Swing event thread.
 */
public class CarloUITest {

	/** Bounds every wait, the one in stopAll too. */
	@Rule
	public Timeout timeout = Timeout.seconds(30);

	private CarloUI ui;

	private static <T> T onEdt(Callable<T> call) throws Exception {
		Object[] box = new Object[1];
		// A lambda cannot assign a local, so the result passes through a one-element array;
		// checked exceptions are wrapped because Runnable cannot throw them.
		SwingUtilities.invokeAndWait(() -> {
			try {
				box[0] = call.call();
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		});
		@SuppressWarnings("unchecked")
		T value = (T) box[0];
		return value;
	}

	private void open(String... args) throws Exception {
		ui = onEdt(() -> new CarloUI(args));
	}

	private void click(JButton button) throws Exception {
		SwingUtilities.invokeAndWait(button::doClick);
	}

	private static void waitFor(BooleanSupplier condition) throws Exception {
		// Each check runs on the event thread; there is no limit here, so the Timeout rule ends a
		// wait that never succeeds.
		while (!onEdt(condition::getAsBoolean))
			Thread.sleep(20);
	}

	private long number(String text) {
		// An empty field reads as 0.
		return text.isEmpty() ? 0 : Long.parseLong(text);
	}

	/** Zyklen as shown; call on the event thread, as waitFor's conditions run. */
	private long shownCycles() {
		return number(ui.cycles.getText());
	}

	private long cycles() throws Exception {
		return onEdt(this::shownCycles);
	}

	private String threads() throws Exception {
		return onEdt(() -> ui.numtr.getText());
	}

	private void stopWorker(int remaining) throws Exception {
		click(ui.thrstop);
		waitFor(() -> CarloWorker.workercounter == remaining);
	}

	@After
	public void stopAll() throws Exception {
		// The worker counter is static, so every worker is stopped, one at a time, before the next
		// test starts.
		while (onEdt(() -> CarloWorker.workercounter) > 0)
			stopWorker(CarloWorker.workercounter - 1);
		if (ui != null)
			SwingUtilities.invokeAndWait(() -> ui.myframe.dispose());
	}

	@Test
	public void startAndStopWorkersKeepsTheirCycles() throws Exception {
		open();
		assertFalse(onEdt(() -> ui.thrstop.isEnabled()));
		// Stop with no worker running must change nothing.
		click(ui.thrstop);
		assertEquals(0, CarloWorker.workercounter);
		assertEquals("", threads());

		click(ui.thrstart);
		click(ui.thrstart);
		assertEquals("2", threads());
		waitFor(() -> shownCycles() > 0);
		long first = cycles();
		// Long enough that the newest worker's own share outweighs a few of its partner's reports.
		waitFor(() -> shownCycles() > first + 5000000);

		long beforeStop = cycles();
		stopWorker(1);
		assertEquals("1", threads());
		assertTrue(onEdt(() -> ui.thrstop.isEnabled()));
		assertTrue(cycles() >= beforeStop);
		long afterStop = cycles();
		// The next count from the remaining worker must not drop the stopped worker's cycles.
		waitFor(() -> shownCycles() != afterStop);
		assertTrue(cycles() > afterStop);

		long beforeLast = cycles();
		// A start in the same event as the stop comes before the stopped worker has finished.
		SwingUtilities.invokeAndWait(() -> {
			ui.thrstop.doClick();
			ui.thrstart.doClick();
		});
		waitFor(() -> CarloWorker.workercounter == 0);
		assertEquals("0", threads());
		assertFalse(onEdt(() -> ui.thrstop.isEnabled()));
		assertTrue(onEdt(() -> ui.thrstart.isEnabled()));
		assertTrue(cycles() >= beforeLast);
	}

	@Test
	public void aggregatorShowsSecondsAndCyclesPerTick() throws Exception {
		long opened = System.currentTimeMillis();
		open();
		AtomicBoolean offEdt = new AtomicBoolean();
		// Swaps in a time field that records any setText made off the event thread.
		onEdt(() -> ui.time = new JTextField() {
			@Override
			public void setText(String text) {
				if (!SwingUtilities.isEventDispatchThread())
					offEdt.set(true);
				super.setText(text);
			}
		});
		click(ui.thrstart);
		waitFor(() -> ui.time.getText().equals("3"));
		assertFalse("time set off the event thread", offEdt.get());
		// Showing 3 takes at least three seconds from opening, so the field counts seconds.
		assertTrue(System.currentTimeMillis() - opened >= 3000);

		assertTrue(onEdt(() -> number(ui.speed.getText())) > 0);

		stopWorker(0);
		waitFor(() -> ui.speed.getText().equals("0"));
	}

	/** Run by closingTheWindowEndsTheProgram in a JVM of its own: starts a worker and closes the window. */
	public static void main(String[] args) throws Exception {
		CarloUI ui = onEdt(() -> new CarloUI(args));
		SwingUtilities.invokeAndWait(() -> {
			ui.thrstart.doClick();
			ui.myframe.dispatchEvent(new WindowEvent(ui.myframe, WindowEvent.WINDOW_CLOSING));
		});
	}

	@Test
	public void closingTheWindowEndsTheProgram() throws Exception {
		// Same Java and class path; exit status 0 within 20 seconds means closing ends the JVM
		// despite the running worker.
		Process run = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-cp",
				System.getProperty("java.class.path"), getClass().getName()).inheritIO().start();
		try {
			assertTrue(run.waitFor(20, TimeUnit.SECONDS));
			assertEquals(0, run.exitValue());
		} finally {
			// Kills the child if it hung, so it cannot outlive the test.
			run.destroyForcibly();
		}
	}

	@Test
	public void argumentPicksTheRandomType() throws Exception {
		Field workers = CarloUI.class.getDeclaredField("cw");
		workers.setAccessible(true);
		for (String type : new String[] { "1", "2" }) {
			open(type);
			click(ui.thrstart);
			waitFor(() -> shownCycles() > 2000000);
			CarloWorker worker = (CarloWorker) ((List<?>) workers.get(ui)).get(0);
			// Type 0 would use cycles/1000, which is past 2000 by now.
			assertTrue(type, worker.inputv >= 900 && worker.inputv < 1000);
			// Stops the worker and disposes this frame before the next type opens its own window.
			stopAll();
		}
	}
}
