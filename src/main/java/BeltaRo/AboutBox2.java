/*
 * Shows an about dialog that reports the owner viewer's point and label counts, its version
 * string, the JVM vendor and version, and an icon loaded from a class resource. The constructor
 * first runs initComponents, which places every component at fixed coordinates and wires the
 * listeners, then overwrites the placeholder texts with live values. addNotify pushes the content
 * down once if a menu bar is present. Both the Close button and the window's close box end in
 * thisWindowClosing, which disposes the dialog and clears the owner's reference to it.
 */
package BeltaRo;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.net.URL;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JLayeredPane;
import javax.swing.JMenuBar;
import javax.swing.SwingConstants;

//*************************************************************************************************************
// 3D Java Viewer: about box definition
//*************************************************************************************************************
// Create an about box.
public class AboutBox2 extends JDialog {
   JButton jCloseAboutBoxButton = new JButton();
   /**
    * Numberofgenes and jLabel1 are fixed captions; jNumberofGenes and jNumberofClusters beside
    * them hold the numbers.
    */
   JLabel Numberofgenes = new JLabel();
   JLabel jLabel1 = new JLabel();
   JLabel jNumberofClusters = new JLabel();
   JLabel jNumberofGenes = new JLabel();
   JLabel jLabelAMGif = new JLabel();
   JLabel jLabel2 = new JLabel();
   JLabel jLabel3 = new JLabel();
   JLabel jVersion = new JLabel();
   JLabel jLabelJVM = new JLabel();

   /**
    * Supplies content3d for the counts and version for the version label, and holds the myaboutbox
    * field that closing resets to null.
    */
   AMJava3DView owner;

   public AboutBox2(AMJava3DView theowner) {
     owner=theowner;

     // initComponents must run before the value setters below, because it writes the "0" and
     // "v1.0" placeholders that they replace.
     try {
        // init component includes all components
        initComponents();

        // number of clusters
        jNumberofClusters.setText(String.valueOf(owner.content3d.nbrlabels));

        // number of genes
		jNumberofGenes.setText(String.valueOf(owner.content3d.nbrpoints));

		// visualization of the ArrayMiner gif file
		URL url = getClass().getResource("AM.gif");
		ImageIcon icon = new ImageIcon(url);
        jLabelAMGif.setIcon(icon);

        // Version
		jVersion.setText(owner.version);

        // JVM vendor
        jLabelJVM.setText("JVM "+System.getProperty("java.vendor.url")+" Vers "+System.getProperty("java.version"));

        // disable resizing
        setResizable(false);
     }
     catch(Exception e) {
        // Any exception, for example from building the icon, skips the remaining setters, so the
        // placeholders and resizability stay as they were.
        e.printStackTrace();
     }
   }

   // Component initialization
   public void initComponents() throws Exception {
      jCloseAboutBoxButton.setVisible(true);
      jCloseAboutBoxButton.setSize(new Dimension(110, 30));
      jCloseAboutBoxButton.setText("Close");
      jCloseAboutBoxButton.setLocation(new Point(270, 140));
      Numberofgenes.setSize(new Dimension(150, 20));
      Numberofgenes.setLocation(new Point(150, 70));
      Numberofgenes.setVisible(true);
      Numberofgenes.setText("Number of genes");
      jLabel1.setSize(new Dimension(160, 20));
      jLabel1.setLocation(new Point(150, 90));
      jLabel1.setVisible(true);
      jLabel1.setText("Number of clusters");
      jNumberofClusters.setSize(new Dimension(50, 20));
      jNumberofClusters.setLocation(new Point(330, 90));
      jNumberofClusters.setVisible(true);
      jNumberofClusters.setText("0");
      jNumberofClusters.setForeground(Color.black);
      jNumberofGenes.setSize(new Dimension(50, 20));
      jNumberofGenes.setLocation(new Point(330, 70));
      jNumberofGenes.setVisible(true);
      jNumberofGenes.setText("0");
      jNumberofGenes.setForeground(Color.black);
      jLabelAMGif.setSize(new Dimension(128, 128));
      jLabelAMGif.setLocation(new Point(10, 10));
      jLabelAMGif.setVisible(true);
      jLabel2.setSize(new Dimension(244, 21));
      jLabel2.setLocation(new Point(146, 9));
      jLabel2.setVisible(true);
      jLabel2.setText("ArrayMiner web 3D viewer");
      jLabel2.setHorizontalTextPosition(SwingConstants.CENTER);
      jLabel2.setHorizontalAlignment(SwingConstants.CENTER);
      jLabel2.setFont(new Font("Application", Font.BOLD, 14));
      jLabel3.setSize(new Dimension(180, 21));
      jLabel3.setLocation(new Point(180, 40));
      jLabel3.setVisible(true);
      jLabel3.setText("www.company.example");
      jLabel3.setHorizontalAlignment(SwingConstants.CENTER);
      jVersion.setSize(new Dimension(40, 22));
      jVersion.setLocation(new Point(10, 150));
      jVersion.setVisible(true);
      jVersion.setText("v1.0");
      jVersion.setFont(new Font("Application", Font.BOLD, 9));
      jLabelJVM.setSize(new Dimension(210, 20));
      jLabelJVM.setLocation(new Point(50, 150));
      jLabelJVM.setVisible(true);
      jLabelJVM.setText("jLabelJVM");
      jLabelJVM.setFont(new Font("Application", Font.BOLD, 9));
      setLocation(new Point(281, 80));

      //asure the components layout and size
      getContentPane().setLayout(null);
      setTitle("BeltaRo.AboutBox2");
      getContentPane().add(jCloseAboutBoxButton);
      getContentPane().add(Numberofgenes);
      getContentPane().add(jLabel1);
      getContentPane().add(jNumberofClusters);
      getContentPane().add(jNumberofGenes);
      getContentPane().add(jLabelAMGif);
      getContentPane().add(jLabel2);
      getContentPane().add(jLabel3);
      getContentPane().add(jVersion);
      getContentPane().add(jLabelJVM);

   // 400x211 leaves room below the Close button, which sits at y 140 with height 30, so it ends at
   // y 170.
   this.setSize(new Dimension(400, 211));
   jCloseAboutBoxButton.addActionListener(new java.awt.event.ActionListener() {
     public void actionPerformed(ActionEvent e) {
       jCloseAboutBoxButtonActionPerformed(e);
     }
   });

   addMouseListener(new java.awt.event.MouseAdapter() {
     public void mousePressed(MouseEvent e) {
       thisMousePressed(e);
     }
   });

   addWindowListener(new java.awt.event.WindowAdapter() {
     public void windowClosing(WindowEvent e) {
       thisWindowClosing(e);
     }
   });
   }

   /**
    * Set after the first addNotify, so a later peer creation does not shift the components a
    * second time.
    */
   private boolean mShown = false;
   public void addNotify() {
       super.addNotify();
       if (mShown)
	 return;

       // Shift components down by the menu bar height
       JMenuBar menuBar = getJMenuBar();
       // Only with a menu bar installed: the dialog grows by the bar height and every
       // default-layer component moves down by it. With a 20-pixel bar, the size becomes 400x231
       // and the Close button moves from y 140 to y 160.
       if (menuBar != null) {
	 int menuBarHeight = menuBar.getPreferredSize().height;
	 Dimension size = getSize();
	 size.height += menuBarHeight;
	 setSize(size);
	 Component components[] =
	   getLayeredPane().getComponentsInLayer(JLayeredPane.DEFAULT_LAYER.intValue());
	 for (int i=0;i<components.length;++i) {
	   Point location = components[i].getLocation();
	   location.move(location.x, location.y + menuBarHeight);
	   components[i].setLocation(location);
	 }
       }

       mShown = true;
   }

   /**
    * Clearing owner.myaboutbox after dispose lets the owner tell that no about box is open.
    */
   void thisWindowClosing(WindowEvent e) {
     setVisible(false);
     dispose();
     owner.myaboutbox=null;
   }

   /**
    * Mouse presses on the dialog are received but deliberately ignored.
    */
   public void thisMousePressed(MouseEvent e) { }
   /**
    * Passes null as the event, which works because thisWindowClosing never reads its argument.
    */
   public void jCloseAboutBoxButtonActionPerformed(ActionEvent e) {
     // call windowclosing event
     thisWindowClosing(null);
   }
}
