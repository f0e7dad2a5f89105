/*
 * Ticks about once a second until cancelled, queuing CarloUI.updateTiming on the event dispatch
 * thread because that method writes Swing text fields.
 */
package worker;

import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;

public class CarloAggregator extends SwingWorker<Void,Void> {
	CarloUI parent;

	CarloAggregator(CarloUI _parent) {
		parent=_parent;
	}
	
	@Override
	public Void doInBackground() {
		while (!isCancelled()) {
			try {
				Thread.sleep(1000);
			} catch (InterruptedException ie) {
				System.out.print("Interrupted!\n");
			}
			SwingUtilities.invokeLater(parent::updateTiming);
		}
		return null;
	}
}
