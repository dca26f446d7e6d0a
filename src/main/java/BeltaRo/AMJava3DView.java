/*
 * An applet that shows a 3D model: it builds a fixed control panel, reads applet parameters (or
 * system properties when standalone) into a content3d view, and loads the model file on a
 * background thread. initComponents creates and configures content3d, hides the button panel,
 * starts the loader thread and a 100 ms repaint timer. run() loads the model, sets the volatile
 * loaded flag, shows the buttons and repaints, after which the timer task cancels the timer.
 * Control listeners copy checkbox, slider and combo state into 0/1 fields of content3d. Key
 * presses on the applet or any listed control are routed to thisKeyPressed.
 */
package BeltaRo;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.util.TimerTask;

import javax.swing.JApplet;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.event.ChangeEvent;


/**
 * Runnable because run() is the model loader, executed on the thread started near the end of
 * initComponents.
 */
public class AMJava3DView extends JApplet implements Runnable
{
	JPanel jPanelEnclose = new JPanel();
	JPanel jButtonPanel = new JPanel();
	JCheckBox	jShowPoints = new JCheckBox();
	JSlider jSliderZoom = new JSlider();
	JLabel jLabel1 = new JLabel();
	JCheckBox jShowHulls = new JCheckBox();
	JCheckBox jShowLabel = new JCheckBox();
	JCheckBox jTranslucent = new JCheckBox();
	JButton jAboutBoxButton = new JButton();
	JComboBox jComboBoxPoints = new JComboBox();
	JCheckBox jShowLines = new JCheckBox();
	JButton jClusters = new JButton();




	/**
	 * Created on the first About click and reused afterwards.
	 */
	AboutBox2 myaboutbox;
	/**
	 * Created in initComponents; most handlers return early while it is still null.
	 */
	jcontent3d content3d;
	/**
	 * When true, getParameter(key, def) reads system properties instead of applet parameters.
	 */
	boolean isStandalone = false;

	// used for loading the .md file
	private Thread t;
	/**
	 * Set from the "model" applet parameter and resolved against the code base in run().
	 */
	String mdname=null;

	final String version ="v 1.2b";

	// repaints the content until the model is loaded, then cancels itself
	private static class RemindTask  extends TimerTask {
		/**
		 * Read on the Timer thread, so loaded must be visible across threads.
		 */
		private final AMJava3DView applet;

		public void run() {
			// Runs every 100 ms; the first tick after loading finishes cancels the timer, so no
			// further repaints are scheduled from here.
			if(applet.loaded)
				applet.timer.cancel();
			else
				applet.content3d.repaint();
		}
		RemindTask(AMJava3DView applet)
		{
			super();
			this.applet= applet;
		}
	}

	/**
	 * Written by the loader thread in run() and read by the timer thread, hence volatile.
	 */
	volatile boolean loaded=false;

	int tickcount =0;
	/**
	 * Created and scheduled in initComponents.
	 */
	java.util.Timer timer;

	// default teta and dscreen values
	double defaultteta0 =0;
	double defaultteta1 =0.0;
	/**
	 * The zoom slider starts at 600 but writes dscreen only when dragged, so the view opens at
	 * this value or at DSCREEN.
	 */
	double defaultdescreen =300;

	//Construct the applet
	public AMJava3DView()
	{
        // We always use the system look and feel
        try
        {
          javax.swing.UIManager.setLookAndFeel(javax.swing.UIManager.getSystemLookAndFeelClassName());
        }
        catch(Exception e)
        {
          // On failure the default look and feel stays; the applet still starts.
          e.printStackTrace();
        }

		loaded = false;

	}

        /**
         * Opens mdname relative to the code base and hands the stream to content3d.GetStream. Any
         * error is only printed, and loaded is still set afterwards, so the buttons appear and the
         * timer stops even when loading fails.
         */
        public void run() {
                java.io.InputStream is=null;
                try {
                       java.net.URL url = new java.net.URL(getCodeBase(),mdname);
                   is= url.openStream();
                   content3d.GetStream(is);

                }
                 catch(Exception e) {
                                                 e.printStackTrace();
                                                 System.out.println(e.toString());
                                }


			// Errors while closing are ignored; is stays null if opening failed.
			try {
                                if(is!=null)
                                        is.close();
                        } catch(Exception e) {}
			// turn on the buttons

			loaded =true;
			jButtonPanel.setVisible(true);
			repaint();


	}

	//Get a parameter value
	public String getParameter(String key, String def)
	{
		// Example: with no applet parameter "X", getParameter("X", "a") returns "a". init itself
		// uses the one-argument getParameter.
		return isStandalone ? System.getProperty(key, def) :
			(getParameter(key) != null ? getParameter(key) : def);
	}
	//Get Applet information
	public String getAppletInfo()
	{
		return "Applet Information";
	}
	//Get parameter info
	public String[][] getParameterInfo()
	{
		// Null means no parameter descriptions are published.
		return null;
	}



	//Initialize the applet
	public void init()
	{
		try
		{
			loaded = false;
			// An exception here is only printed and can leave the interface partly built.
			initComponents();
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}




	//Component initialization
	public void initComponents() throws Exception
	{

		// These absolute positions apply under null layouts; the layouts are replaced further
		// down.
		jPanelEnclose.setSize(new Dimension(380, 123));
		jPanelEnclose.setLocation(new Point(40, 177));
		jPanelEnclose.setVisible(true);
		jPanelEnclose.setLayout(null);

		jButtonPanel.setSize(new Dimension(350, 100));
		jButtonPanel.setLocation(new Point(10, 3));
		jButtonPanel.setVisible(true);
		jButtonPanel.setLayout(null);

		jShowPoints.setVisible(true);
		jShowPoints.setSize(new Dimension(90, 20));
		jShowPoints.setText("Points");
		jShowPoints.setLocation(new Point(10, 40));
		jSliderZoom.setSize(new Dimension(200, 20));
		jSliderZoom.setLocation(new Point(140, 10));
		jSliderZoom.setVisible(true);
		// Range 120 to 3600, starting at 600; a drag copies the raw value into content3d.dscreen.
		jSliderZoom.setMinimum(120);
		jSliderZoom.setMajorTickSpacing(10);
		jSliderZoom.setMaximum(3600);
		jSliderZoom.setValue(600);
		jLabel1.setSize(new Dimension(40, 20));
		jLabel1.setLocation(new Point(90, 10));
		jLabel1.setVisible(true);
		jLabel1.setText("Zoom");
		jShowHulls.setVisible(true);
		jShowHulls.setSize(new Dimension(80, 20));
		jShowHulls.setText("Hulls");
		jShowHulls.setLocation(new Point(10, 70));
		jShowLabel.setVisible(true);
		jShowLabel.setSize(new Dimension(90, 20));
		jShowLabel.setText("Labels");
		jShowLabel.setLocation(new Point(100, 40));
		jTranslucent.setVisible(true);
		jTranslucent.setSize(new Dimension(150, 20));
		jTranslucent.setText("Translucent");
		jTranslucent.setLocation(new Point(190, 70));
		jAboutBoxButton.setVisible(true);
		jAboutBoxButton.setSize(new Dimension(70, 20));
		jAboutBoxButton.setText("About");
		jAboutBoxButton.setLocation(new Point(10, 10));
		jComboBoxPoints.setSize(new Dimension(150,22));
		jComboBoxPoints.setLocation(new Point(190, 40));
		jComboBoxPoints.setVisible(true);
		jShowLines.setVisible(true);
		jShowLines.setSize(new Dimension(80, 20));
		jShowLines.setText("Lines");
		jShowLines.setLocation(new Point(100, 70));
		// Hidden and disabled; its action handler is empty.
		jClusters.setEnabled(false);
		jClusters.setVisible(false);
		jClusters.setSize(new Dimension(80,20));
		jClusters.setText("Clusters");
		jClusters.setLocation(new Point(0,10));


		setLocation(new Point(0, 0));
		getContentPane().setLayout(null);
		jPanelEnclose.add(jButtonPanel);
		jButtonPanel.add(jShowPoints);
		jButtonPanel.add(jSliderZoom);
		jButtonPanel.add(jLabel1);
		jButtonPanel.add(jShowHulls);
		jButtonPanel.add(jShowLabel);
		jButtonPanel.add(jTranslucent);
		jButtonPanel.add(jAboutBoxButton);
		jButtonPanel.add(jComboBoxPoints);
		jButtonPanel.add(jShowLines);
		jButtonPanel.add(jClusters);
		getContentPane().add(jPanelEnclose);
		// Points, labels and lines start selected; hulls and translucent start off unless the
		// HULLS parameter says otherwise.
		jShowPoints.setSelected(true);
		jShowLabel.setSelected(true);
		jShowLines.setSelected(true);
		setSize(new Dimension(500, 600));
		jPanelEnclose.addKeyListener(new java.awt.event.KeyAdapter()
		{
			public void keyPressed(KeyEvent e)
			{
				jPanelEncloseKeyPressed(e);
			}
		});
		jShowPoints.addKeyListener(new java.awt.event.KeyAdapter()
		{
			public void keyPressed(KeyEvent e)
			{
				jShowPointsKeyPressed(e);
			}
		});
		jShowPoints.addChangeListener(new javax.swing.event.ChangeListener()
		{
			public void stateChanged(ChangeEvent e)
			{
				jShowPointsStateChanged(e);
			}
		});
		jSliderZoom.addMouseMotionListener(new java.awt.event.MouseMotionAdapter()
		{
			public void mouseDragged(MouseEvent e)
			{
				jSliderZoomMouseDragged(e);
			}
		});
		jSliderZoom.addMouseListener(new java.awt.event.MouseAdapter()
		{
			public void mouseReleased(MouseEvent e)
			{
				jSliderZoomMouseReleased(e);
			}
		});
		jSliderZoom.addKeyListener(new java.awt.event.KeyAdapter()
		{
			public void keyPressed(KeyEvent e)
			{
				jSliderZoomKeyPressed(e);
			}
		});
		jShowHulls.addKeyListener(new java.awt.event.KeyAdapter()
		{
			public void keyPressed(KeyEvent e)
			{
				jShowHullsKeyPressed(e);
			}
		});
		jShowHulls.addChangeListener(new javax.swing.event.ChangeListener()
		{
			public void stateChanged(ChangeEvent e)
			{
				jShowHullsStateChanged(e);
			}
		});
		jShowLabel.addKeyListener(new java.awt.event.KeyAdapter()
		{
			public void keyPressed(KeyEvent e)
			{
				jShowLabelKeyPressed(e);
			}
		});
		jShowLabel.addChangeListener(new javax.swing.event.ChangeListener()
		{
			public void stateChanged(ChangeEvent e)
			{
				jShowLabelStateChanged(e);
			}
		});
		jTranslucent.addKeyListener(new java.awt.event.KeyAdapter()
		{
			public void keyPressed(KeyEvent e)
			{
				jTranslucentKeyPressed(e);
			}
		});
		jTranslucent.addChangeListener(new javax.swing.event.ChangeListener()
		{
			public void stateChanged(ChangeEvent e)
			{
				jTranslucentStateChanged(e);
			}
		});
		jAboutBoxButton.addKeyListener(new java.awt.event.KeyAdapter()
		{
			public void keyPressed(KeyEvent e)
			{
				jAboutBoxButtonKeyPressed(e);
			}
		});
		jAboutBoxButton.addActionListener(new java.awt.event.ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				jAboutBoxButtonActionPerformed(e);
			}
		});
		jComboBoxPoints.addKeyListener(new java.awt.event.KeyAdapter()
		{
			public void keyPressed(KeyEvent e)
			{
				jComboBoxPointsKeyPressed(e);
			}
		});
		jComboBoxPoints.addItemListener(new java.awt.event.ItemListener()
		{
			public void itemStateChanged(ItemEvent e)
			{
				jComboBoxPointsItemStateChanged(e);
			}
		});
		jShowLines.addKeyListener(new java.awt.event.KeyAdapter()
		{
			public void keyPressed(KeyEvent e)
			{
				jShowLinesKeyPressed(e);
			}
		});

		jShowLines.addChangeListener(new javax.swing.event.ChangeListener()
		{
			public void stateChanged(ChangeEvent e)
			{
				jShowLinesStateChanged(e);
			}
		});
		jClusters.addActionListener(new java.awt.event.ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				jClustersActionPerformed(e);
			}
		});
                // Each control also forwards its key presses to thisKeyPressed, so 's' works
                // whichever component has focus.
                this.addKeyListener(new java.awt.event.KeyAdapter()
                {
                        public void keyPressed(KeyEvent e)
                        {
                                thisKeyPressed(e);
                        }
                });


		// Switches to a centering FlowLayout for the panel and a BorderLayout for the content
		// pane; removeAll clears the earlier null-layout additions before re-adding.
		jPanelEnclose.setLayout(new FlowLayout(FlowLayout.CENTER,5 , 5));
		jPanelEnclose.removeAll();
		jPanelEnclose.add(jButtonPanel);
		getContentPane().setLayout(new BorderLayout(0,0));
		getContentPane().removeAll();

		// Fixing all three sizes keeps the FlowLayout from resizing the absolutely positioned
		// controls.
		jButtonPanel.setMinimumSize(new Dimension(350, 100));
		jButtonPanel.setMaximumSize(new Dimension(350, 100));
		jButtonPanel.setPreferredSize(new Dimension(350, 100));
		getContentPane().add(jPanelEnclose, BorderLayout.NORTH);

		// Item order defines the index stored in content3d.pointstype: 0 is "3D points" through 5
		// for "Rect points 25 %". Item events fired here return early because content3d is still
		// null.
		jComboBoxPoints.addItem("3D points");
		jComboBoxPoints.addItem("Flat points");
		jComboBoxPoints.addItem("Rect points");
		jComboBoxPoints.addItem("Rect points 75 %");
		jComboBoxPoints.addItem("Rect points 50 %");
		jComboBoxPoints.addItem("Rect points 25 %");



			//read the options parameters
			//read the model parameter
			mdname=getParameter("model");


			// Only the exact text "YES" turns hulls on; for example "yes" leaves them off. The
			// resulting state change returns early because content3d does not exist yet.
			String tmpp=getParameter("HULLS");
			if(tmpp!=null && tmpp.compareTo("YES")==0 )
				jShowHulls.setSelected(true);

		// create a content3d object

		content3d = new jcontent3d(this,
		(jShowHulls.getSelectedObjects()!=null),
		(jTranslucent.getSelectedObjects()!=null),
 		(jShowPoints.getSelectedObjects() != null),
		(jShowLabel.getSelectedObjects()!=null),
		(jShowLines.getSelectedObjects()!=null),
		mdname,
		jComboBoxPoints.getSelectedIndex());


			//now read teta1, teta2, dscreen, angularstep and autostart
			tmpp=getParameter("TETA1");
			// TETA1 goes to defaultteta0 and TETA2 to defaultteta1. Example: "30 " is trimmed and
			// parsed to 30.0; a non-number prints a message and keeps the default.
			if(tmpp!=null) {
				try {
						defaultteta0=Float.valueOf(tmpp.trim()).
						floatValue();
						System.out.println("TETA1  = "+defaultteta0);
				} catch (NumberFormatException nfe) {
					System.out.println("NumberFormatException: "
						+ nfe.getMessage());
				}
			}
			tmpp=getParameter("TETA2");
			if(tmpp!=null) {
				try {
						defaultteta1=Float.valueOf(tmpp.trim()).
						floatValue();
						System.out.println("TETA2  = "+defaultteta1);
				} catch (NumberFormatException nfe) {
					System.out.println("NumberFormatException: "
						+ nfe.getMessage());
				}
			}
			tmpp=getParameter("DSCREEN");
			if(tmpp!=null) {
				try {
						defaultdescreen=Float.valueOf(tmpp.trim()).
						floatValue();
						System.out.println("DSCREEN= "+defaultdescreen);
				} catch (NumberFormatException nfe) {
					System.out.println("NumberFormatException: "
						+ nfe.getMessage());
				}
			}
			tmpp=getParameter("ANGULARSTEP");
			if(tmpp!=null) {
				try {
						content3d.angularstep=
						Float.valueOf(tmpp.trim());
						System.out.println("ANGULARSTEP= "+content3d.angularstep);
				} catch (NumberFormatException nfe) {
					System.out.println("NumberFormatException: "
						+ nfe.getMessage());
				}
			}
			// Integer only; "50.5" fails and leaves autostart unchanged.
			tmpp=getParameter("AUTOSTART");
			if(tmpp!=null) {
				try {
						content3d.autostart=
						Integer.valueOf(tmpp.trim()).intValue();
						System.out.println("AUTOSTART= "+content3d.autostart);
				} catch (NumberFormatException nfe) {
					System.out.println("NumberFormatException: "
						+ nfe.getMessage());
				}
			}
			// now copies all the default setup in the right places
			content3d.teta1=(float)defaultteta0;
			// The double defaults are narrowed to float when copied into content3d.
			content3d.teta2=(float)defaultteta1;
			content3d.dscreen=(float)defaultdescreen;
                	// Called with null to set the hull-dependent enable states and showhull from
                	// the checkbox without repainting, since the HULLS selection fired before
                	// content3d existed.
                	jShowHullsStateChanged(null);



			// The initial size is overridden once BorderLayout places the component in CENTER.
			content3d.setSize(new Dimension(getWidth(), getHeight()));
			content3d.setLocation(new Point(0, 80));
			content3d.setVisible(true);
			content3d.setLayout(null);
			getContentPane().add(content3d, BorderLayout.CENTER);
			// Press, drag and release are forwarded to content3d by separate adapters.
			content3d.addMouseListener(new java.awt.event.MouseAdapter() {
				public void mousePressed(MouseEvent e) {
					content3d.mousePressed(e);
				}
			});
			content3d.addMouseMotionListener(new java.awt.event.MouseMotionAdapter() {
				public void mouseDragged(MouseEvent e) {
					content3d.mouseDragged(e);
				}
			});
			content3d.addMouseListener(new java.awt.event.MouseAdapter() {
				public void mouseReleased(MouseEvent e) {
				content3d.mouseReleased(e);
				}
			});



		// these buttons appear only when the image is loaded
		jButtonPanel.setVisible(false);

		// Started only after content3d is fully configured, because run() uses it.
		t=new Thread(this);
		t.start();

		//create the image load checking timer

		timer = new java.util.Timer();
		// First tick immediately, then every 100 ms until RemindTask cancels the timer.
		timer.schedule(new RemindTask(this), 0, // initial delay
			100);  // subsequent rate


		// request focus
		doLayout();
		// Focus goes to the points checkbox, whose key listener forwards to thisKeyPressed.
		jShowPoints.requestFocus();
	}
	//Start the applet
	public void start()
	{
	}
	//Stop the applet
	public void stop()
	{
	}
	//Destroy the applet
	public void destroy()
	{
		//stops the rotation timer
		if(content3d.rotatetimer!=null)
			content3d.rotatetimer.stop();
		System.out.println("Applet desroyed");
	}

	public void jSliderZoomMouseDragged(MouseEvent e)
	{
		content3d.dscreen = jSliderZoom.getValue();
		// fast is 1 only while dragging; the release handler resets it to 0 and repaints.
		content3d.fast = 1;
		content3d.repaint();
	}

	public void jSliderZoomMouseReleased(MouseEvent e)
	{
		content3d.fast = 0;
		content3d.repaint();
	}

	/**
	 * getSelectedObjects returns null when unchecked. With hulls off, the lines and translucent
	 * checkboxes are disabled, but their own flags in content3d keep their values.
	 */
	public void jShowHullsStateChanged(ChangeEvent e)
	{
		if(content3d==null) return;
		content3d.fast = 0;
		if  (jShowHulls.getSelectedObjects()== null)
		{
			// disable show lines and translucent options
			jShowLines.setEnabled(false);
			jTranslucent.setEnabled(false);
			content3d.showhull = 0;
		} else
		{
			// enable the show lines and translucent options
			jShowLines.setEnabled(true);
			jTranslucent.setEnabled(true);
			content3d.showhull = 1;
		}
		// e is null only for the initial call from initComponents, which skips the repaint.
		if(e!=null)
			content3d.repaint();
	}
	// hook for enabling or disabling the clusters options; does nothing here
	public void SetClustersEnabled(boolean val) {}


	public void jTranslucentStateChanged(ChangeEvent e)
	{
		if(content3d==null) return;
		content3d.fast = 0;
		if  (jTranslucent.getSelectedObjects()== null)
			content3d.translucent = 0;
		else
			content3d.translucent = 1;
		if(e!=null)	content3d.repaint();
	}




	/**
	 * The points type combo is enabled only while points are shown.
	 */
	public void jShowPointsStateChanged(ChangeEvent e)
	{
		content3d.fast = 0;
		if ( jShowPoints.getSelectedObjects() == null)
		{
			content3d.showpoints = 0;
			jComboBoxPoints.setEnabled(false);
		} else
		{
			content3d.showpoints = 1;
			jComboBoxPoints.setEnabled(true);
		}
		if(e!=null) content3d.repaint();
	}

	public void jShowLabelStateChanged(ChangeEvent e)
	{
		if(content3d==null) return;
		content3d.fast = 0;
		if  (jShowLabel.getSelectedObjects() == null)
			content3d.showlabels= 0;
		else
			content3d.showlabels = 1;
		if(e!=null)
			content3d.repaint();
	}


	public void jComboBoxPointsItemStateChanged(ItemEvent e)
	{
		if(content3d==null) return;
		// Skips the update and repaint when the index is unchanged, for example when the same item
		// is reselected.
		if(content3d.pointstype==jComboBoxPoints.getSelectedIndex()) return;
		content3d.pointstype=jComboBoxPoints.getSelectedIndex();
		if(e!=null)
		{
			content3d.repaint();
		}
	}

	public void jAboutBoxButtonActionPerformed(ActionEvent e)
	{
		// Reuses the first dialog instead of creating one per click.
		if(myaboutbox==null) myaboutbox= new AboutBox2(this);
			myaboutbox.show(true);
	}

	public void jShowLinesStateChanged(ChangeEvent e)
	{
                if(content3d==null) return;

		content3d.fast = 0;
		if (  jShowLines.getSelectedObjects() == null)
			content3d.showlines = 0;
		else
			content3d.showlines = 1;
		if(e!=null) content3d.repaint();
	}

	public void jClustersActionPerformed(ActionEvent e)
	{
	}

	/**
	 * Only 's' or 'S' is handled: when autostart is 0 it becomes 50 and the rotation timer delay,
	 * if a timer exists, is set to 100; pressing again while autostart is nonzero does nothing.
	 */
	public void thisKeyPressed(KeyEvent e) {
		// if there's no content3d alloc then return


		if(content3d==null) return;


		switch (e.getKeyChar()) {
		case 's':
		case 'S':
			// go to rotate
			if(content3d.autostart==0) {
				content3d.autostart=50;
				if(content3d.rotatetimer!=null)
					content3d.rotatetimer.setDelay(100);
			}
			break;
		}
	}

	/**
	 * This and the following handlers only forward to thisKeyPressed.
	 */
	public void jShowPointsKeyPressed(KeyEvent e)
	{
		thisKeyPressed(e);
	}

	public void jShowHullsKeyPressed(KeyEvent e)
	{
		thisKeyPressed(e);
	}

	public void jTranslucentKeyPressed(KeyEvent e)
	{
		thisKeyPressed(e);
	}

	public void jShowLabelKeyPressed(KeyEvent e)
	{
		thisKeyPressed(e);
	}

	public void jShowLinesKeyPressed(KeyEvent e)
	{
		thisKeyPressed(e);
	}

	public void jPanelEncloseKeyPressed(KeyEvent e)
	{
		thisKeyPressed(e);
	}


	public void jSliderZoomKeyPressed(KeyEvent e)
	{
		thisKeyPressed(e);
	}

	public void jComboBoxPointsKeyPressed(KeyEvent e)
	{
		thisKeyPressed(e);
	}

	public void jAboutBoxButtonKeyPressed(KeyEvent e)
	{
		thisKeyPressed(e);
	}

}
