/*
 * Builds the counter window and a set of CarloWorker tasks that the start and stop buttons add and
 * remove one at a time. A worker's id is its index in both cw and cylist, and cylist holds that
 * worker's latest cycle count. fixsum keeps the counts of ended workers, so the displayed total
 * does not drop when a worker stops. Workers report through updateResults and bringFinalResults
 * from SwingWorker's process and done, and CarloAggregator calls updateTiming each second, which
 * turns the change in the total since the last tick into the speed value.
 */
package worker;

import obbemex.JoalJFrame;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Date;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.Border;

public class CarloUI implements ActionListener {

	JoalJFrame myframe;
	JButton thrstart, thrstop;
	/**
	 * statcyc is the displayed running total; oldstatcyc is that total at the previous timing
	 * tick.
	 */
	Long starttime, statcyc, oldstatcyc;
	public JTextField time, numtr, speed, cycles;
	private ArrayList<CarloWorker> cw;
	private ArrayList<Long> cylist;
	/**
	 * Sum of final counts from workers that have already ended.
	 */
	long fixsum = 0;
	ExecutorService exec;
	/**
	 * Chooses each worker's input: 0 derives it from the cycle count, 1 uses the worker's own
	 * Random, any other value uses Math.random.
	 */
	int randtype;
	
	public CarloUI(String[] args) {
		cw=new ArrayList<CarloWorker>();
		cylist=new ArrayList<Long>();
		
		starttime=new Date().getTime();
		statcyc=0L;
		oldstatcyc=0L;
		
		// With no argument the type is 0; a non-numeric first argument makes parseInt throw
		// NumberFormatException.
		if (args.length==0)
			randtype=0;
		else 
			randtype=Integer.parseInt(args[0]);
		System.out.println("Random-Typ: "+randtype);
		createAndShowGUI();
		CarloAggregator ca=new CarloAggregator(this);
		ca.execute();
		exec=Executors.newCachedThreadPool();
	}
	
	public static void main(String[] args) {
		new CarloUI(args);
	}
	
	void createAndShowGUI() {
		myframe = new JoalJFrame("MonsterChecker");
		
		myframe.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		// JFrame forwards setLayout and add to getContentPane, which JoalJFrame maps to its
		// bordered inner panel, so these panels end up inside that border.
		myframe.setLayout(new BorderLayout());
		Border border10=BorderFactory.createEmptyBorder(10,10,10,10);
		
		JPanel outpanel=new JPanel();
		outpanel.setBorder(border10);
		

		
		
		JLabel labtime = new JLabel("Dauer", JLabel.CENTER);
		JLabel labcycles = new JLabel("Zyklen", JLabel.CENTER);
		JLabel labspeed = new JLabel("Geschwindigkeit", JLabel.CENTER);
		JLabel labnumtr = new JLabel("Anzahl Threads", JLabel.CENTER);

		// Two rows of four: the grid fills row by row in add order, so each label sits above its
		// field.
		GridLayout gridlay=new GridLayout(2,4);
		gridlay.setHgap(10);
		
		outpanel.setLayout(gridlay);
		
		Border border=BorderFactory.createLoweredBevelBorder();
		time=new JTextField(15);
		cycles=new JTextField(15);
		speed=new JTextField(15);
		numtr=new JTextField(10);
		time.setEditable(false);
		time.setHorizontalAlignment(JTextField.RIGHT);
		time.setBorder(border);
		cycles.setEditable(false);
		cycles.setHorizontalAlignment(JTextField.RIGHT);
		cycles.setBorder(border);
		speed.setEditable(false);
		speed.setHorizontalAlignment(JTextField.RIGHT);
		speed.setBorder(border);
		numtr.setEditable(false);
		numtr.setBorder(border);
		numtr.setHorizontalAlignment(JTextField.RIGHT);
		
		outpanel.add(labtime);
		outpanel.add(labcycles);
		outpanel.add(labspeed);
		outpanel.add(labnumtr);
		outpanel.add(time);
		outpanel.add(cycles);
		outpanel.add(speed);
		outpanel.add(numtr);				
		
		JPanel butpanel=new JPanel();
		JButton ende = new JButton("Ende");
		ende.addActionListener(this);
		thrstart=new JButton("Thread starten");
		thrstart.addActionListener(new PlusThr(this));
		thrstop=new JButton("Thread stoppen");
		// Stopping stays disabled until at least one worker exists.
		thrstop.setEnabled(false);
		thrstop.addActionListener(new MinusThr());
		butpanel.add(thrstart);
		butpanel.add(thrstop);
		butpanel.add(ende);

		
		myframe.add(outpanel, BorderLayout.CENTER);
		myframe.add(butpanel, BorderLayout.PAGE_END);
		
		myframe.pack();
		myframe.setVisible(true);
	}
	
	
	/**
	 * Stores the packet's count in its slot and re-sums all slots plus fixsum; for example, slots
	 * holding 300000 and 200000 with fixsum 100000 show 600000. data.id must be a current index of
	 * cylist, or set throws.
	 */
	public void updateResults(CarloPacket data) {
		Long sum = 0L;
		cylist.set(data.id, data.cycles);
		for (Long c : cylist)
			sum += c;
		statcyc = sum + fixsum;
		
		cycles.setText(Long.toString(statcyc));
	}
	
	/**
	 * Runs when the last worker ends: its final count moves into fixsum before its slot is
	 * removed. This assumes the finishing worker is the one with the highest id, which holds
	 * because MinusThr only ever stops that one and disables starting until it has finished.
	 */
	public void bringFinalResults(CarloPacket data) {
		updateResults(data);
		// With workercounter 3 the finishing worker sits at index 2: its count moves into fixsum,
		// slot 2 is removed, and the counter drops to 2.
		fixsum+=cylist.get(CarloWorker.workercounter-1);
		cylist.set(CarloWorker.workercounter-1, 0L);
		cylist.remove(CarloWorker.workercounter-1);
		CarloWorker.workercounter--;
		numtr.setText(Integer.toString(CarloWorker.workercounter));
		// After the decrement, workercounter equals the old last index, so this int argument
		// removes the finished worker by position.
		cw.remove(CarloWorker.workercounter);
		if (CarloWorker.workercounter==0)
			thrstop.setEnabled(false);
		thrstart.setEnabled(true);
		System.out.println(cw.size()+" CarloWorker übrig.");
	}
	
	public void updateTiming() {
		// Whole seconds since construction.
		time.setText(Long.toString((new Date().getTime()-starttime)/1000));
		// Shows the cycles added since the previous tick, roughly per second; totals of 1200000
		// then 1500000 show 300000.
		speed.setText(Long.toString(statcyc-oldstatcyc));
		oldstatcyc=statcyc;
	}
	
	@Override
	public void actionPerformed(ActionEvent e) {
		// The end button exits the JVM at once, without stopping any running worker.
		System.exit(0);
    }

	class PlusThr implements ActionListener {
		CarloUI cui;
		
		public PlusThr(CarloUI _cui) {
			cui=_cui;
		}
		
		@Override
		public void actionPerformed(ActionEvent aev) {
			// The constructor increments workercounter and takes the old value as its id, so the
			// new worker lands at index workercounter-1 in cw.
			cw.add(new CarloWorker(cui));
			// Adds a zero slot for the new id only when cylist has none yet.
			if (cylist.size()<CarloWorker.workercounter)
				cylist.add(0L);
			
			System.out.print("Es wurde CarloWorker Nr. "+CarloWorker.workercounter+" gestartet.\n");
			// SwingWorker is a Runnable, so the cached pool can run it on a pooled thread.
			exec.execute(cw.get(CarloWorker.workercounter-1));
			numtr.setText(Integer.toString(CarloWorker.workercounter));
			thrstop.setEnabled(true);
		}
	}
	class MinusThr implements ActionListener {
		@Override
		public void actionPerformed(ActionEvent aev) {
			// Asks the newest worker to stop; its done() then removes it through
			// bringFinalResults. Starting waits until then, so it is still the newest worker.
			thrstart.setEnabled(false);
			// Stopping through the flag ends the loop normally rather than cancelling, so get() in
			// done() still yields the final packet.
			cw.get(CarloWorker.workercounter-1).aufhoeren(true);
		}
	}
}
