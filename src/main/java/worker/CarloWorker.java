/*
 * Loops in the background, each cycle computing a nested log and square root of an input chosen by
 * the UI's randtype, and publishes a packet every 100000 cycles. process passes only the newest
 * queued packet to CarloUI.updateResults; done passes the final packet to bringFinalResults. The
 * static workercounter gives each new worker the next index as its id.
 */
package worker;

import java.util.List;
import java.util.Random;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;

import javax.swing.JTextField;
import javax.swing.SwingWorker;

public class CarloWorker extends SwingWorker<CarloPacket,CarloPacket> {
	
	/**
	 * Shared by all workers: raised in the constructor and lowered by CarloUI.bringFinalResults.
	 */
	public static int workercounter=0;
	private Long cycles;
	private Double result;
	private int id;
	
	public JTextField cyclfield;
	CarloUI parent;
	/**
	 * volatile because the event thread sets it while the background loop reads it.
	 */
	volatile boolean machmalschluss;
	
	long inputv;
	Random randinst;
	
	public CarloWorker(CarloUI father) {
		cyclfield=father.cycles;
		parent=father;
		machmalschluss=false;
		workercounter++;
		id=workercounter-1;
		randinst=new Random();
		result=0.0;
		cycles=0L;
	}
	
	@Override
	public CarloPacket doInBackground() {
		while(!isCancelled()&&!machmalschluss) {
			cycles+=1;
			if (parent.randtype==0)
				inputv=cycles/1000;
			else if (parent.randtype==1)
				inputv=(long)(randinst.nextFloat()*100)+900;
			else
				inputv=(long)(Math.random()*100)+900;
			result=Math.log(Math.sqrt(Math.log(Math.sqrt(Math.log(Math.sqrt(inputv))))));
			if (cycles%100000==0) {
				publish(new CarloPacket(cycles, result, id));
			}
		}
		return new CarloPacket(cycles,result,id);
	}
	
	@Override
	protected void process(List<CarloPacket> packetliste) {
		// Each packet holds a cumulative count, so only the newest in a batch matters.
		CarloPacket cp=packetliste.get(packetliste.size()-1);
		// Packets still queued after the worker finished are dropped, because done reports the
		// final count.
		if (getState()!=StateValue.DONE)
			parent.updateResults(cp);
		else
			System.out.print("Letzes Paket gecancelled!\n");
	}
	
	protected void aufhoeren(boolean sollich) {
		machmalschluss=sollich;
	}
	
	@Override
	protected void done() {
		CarloPacket endpack=null;
		
		try {
			// If get() throws, endpack stays null and is still passed on.
			endpack=get();
		} catch (InterruptedException ie) {
			System.err.print("InterruptedException\n");
		} catch (ExecutionException ee) {
			System.err.print("ExecutionException\n");
		} catch (CancellationException ce) {
			System.err.print("CancellationException\n");
		}
		
		parent.bringFinalResults(endpack);
	}
}
