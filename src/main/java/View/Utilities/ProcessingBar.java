package View.Utilities;

import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Toolkit;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.SwingUtilities;

/**
 * Diese Klasse stellt eine Processing_Bar da
 * Sie laeuft in einem eigenen Thread
 */
public class ProcessingBar extends Thread
{
  //Pagebar
  private JProgressBar processBar;
  //Parent
  private JFrame frame;
  //Discription des Prozes
  private JLabel discription;
  //Main Panel
  private JPanel mainPanel;
  //SIze x and y
  private int sizex = 250, sizey = 45;
  //Flag
  private volatile boolean flag = false;
  //Runtime
  private long runtime;

  /**
   * Restliche initialisierungen
   */
  public ProcessingBar(String searchText)
  {
    //Initialisiere alle Componenten
    frame = new JFrame();
    mainPanel = new JPanel(new GridBagLayout());
    discription = new JLabel(searchText);
    processBar = new JProgressBar();
    processBar.setMaximum(100);
    processBar.setMinimum(0);
    //Alles zusammen setzen
    this.mainPanel.setBorder(javax.swing.BorderFactory.createLineBorder(Color.black, 2));

    GridBagConstraints gbc = new GridBagConstraints();
    gbc.insets = new Insets(5, 5, 0, 5);
    gbc.weightx = 1;
    gbc.gridheight = 1;
    gbc.gridwidth = GridBagConstraints.REMAINDER;
    gbc.fill = gbc.BOTH;
    this.mainPanel.add(discription,gbc);

    gbc.insets = new Insets(5, 0, 0, 0);
    gbc.weightx = 1;
    gbc.gridheight = 1;
    gbc.gridwidth = GridBagConstraints.REMAINDER;
    gbc.fill = gbc.BOTH;
    this.mainPanel.add(processBar,gbc);
    //Definiere Frame
    this.frame.getContentPane().add(mainPanel);
    this.frame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
    this.frame.setSize(sizex, sizey);
    this.frame.setResizable(false);
    // The frame is centred using the fixed 250x45 size. For example, a screen 1920 wide gives x =
    // 960 - 125 = 835. pack() then resizes it to fit its content.
    this.frame.setLocation(Toolkit.getDefaultToolkit().getScreenSize().width / 2 - sizex / 2,
                           Toolkit.getDefaultToolkit().getScreenSize().height / 2 - sizey / 2);
    this.frame.setUndecorated(true);
    this.frame.setAlwaysOnTop(true);
    this.frame.pack();
    // The frame appears as soon as the bar is built, before start() is called.
    this.frame.setVisible(true);
  }

  /**
   * Laesst den Balken laufen, bis das Flag gesetzt ist
   */
  public void run()
  {
    //Runtime
    runtime = System.currentTimeMillis();

    int i = 0;
    //Theard wird ausgeführt
    do
    {
      //Sleep
      try
      {
        // About 30 ms per step, so one 0 to 100 sweep takes roughly 3 s. Interrupts are ignored;
        // only the flag ends the loop.
        Thread.sleep(30);
      }
      catch (InterruptedException ex)
      {
      }

      // The loop counter is copied to a final local because the Runnable runs later on the event
      // thread.
      final int l = i;
      SwingUtilities.invokeLater(new Runnable()
      {
        public void run()
        {
          processBar.setValue(l);
        }
      }
      );

      i++;
      // At 100 the bar wraps back to 0 and starts a new sweep.
      if (i == 100)
      {
        SwingUtilities.invokeLater(new Runnable()
        {
          public void run()
          {
            processBar.setValue(0);
          }
        }
        );
        i = 0;
      }
      //Nach 360 Sekunden abbrechen
      if (((System.currentTimeMillis() - runtime) / 1000) > 360)
      {
        flag = true;
      }
    }
    //Abbruch des Prozesses
    while (flag == false);
    this.frame.dispose();
  }

  /**
   * if it comes to a break...
   * @param flag boolean
   */
  public void setFlag(boolean flag)
  {
    this.flag = flag;
  }

  /**
   * Beendet den Balken
   */
  public void stopProcessingBar()
  {
    // The label is cleared on the event thread. The frame is disposed by run() within about one 30
    // ms step.
    SwingUtilities.invokeLater(new Runnable()
    {
      public void run()
      {
        discription.setText("");
      }
    }
    );
    setFlag(true);
  }

  /**
   * is the flag true of false??
   * @return boolean
   */
  public boolean isFlag()
  {
    return flag;
  }

  /**
   * Setzt die beschreibung im JLabel
   * @param text String
   */
  public void setLabel(String text)
  {
    final String textIt = text;
    SwingUtilities.invokeLater(new Runnable()
    {
      public void run()
      {
        discription.setText(textIt);
        frame.pack();
      }
    }
    );
  }
}
