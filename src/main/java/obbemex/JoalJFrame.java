/*
 * Wraps a frame's content pane in two nested panels: an outer one with a 10-pixel empty margin and
 * an inner one with a lowered etched border. getContentPane is overridden to return the inner
 * panel, so content added through it sits inside that border.
 */
package obbemex;

import java.awt.BorderLayout;
import java.awt.Container;

import javax.swing.BorderFactory;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.border.EtchedBorder;


public class JoalJFrame extends JFrame   {
  
  JPanel pan2;
  
    

  public JoalJFrame ()
    { this(""); }
  
  public JoalJFrame (String title)  {
    setTitle(title);
    
    
    // The super call is needed here: the override would return pan2, which is still null at this
    // point.
    Container contentPane = super.getContentPane();
    JPanel pan1 = new JPanel();
    pan1.setBorder(BorderFactory.createEmptyBorder(10,10,10,10));
    pan1.setLayout(new BorderLayout());
    contentPane.add(pan1);
    
    
    pan2 = new JPanel ();
    pan2.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
    pan2.setLayout(new BorderLayout());
    pan1.add(pan2,BorderLayout.CENTER);
  }
  
  
  
    @Override
  public Container getContentPane ()
  { return pan2; }
  
  
  
  
}
