/*
 * Drives the viewer applet the way its host does, through AppletHost, and checks the results. Each
 * test creates the applet with init() under chosen parameters and waits for the model where it
 * needs it. It then works the Swing controls, mouse and key listeners, and checks the fields of
 * the jcontent3d panel and the pixels painted from it. The mouse and waitFor helpers are also used
 * by jcontent3dTest. Each test ends with destroy(), which stops that applet's rotation timer.
 */
package BeltaRo;

import static org.junit.Assert.*;

import java.awt.Color;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.net.URL;
import java.util.concurrent.CountDownLatch;

import org.junit.Test;

/** The viewer's jobs, each started through init() as the applet host starts it. */
public class AMJava3DViewTest
{
	static MouseEvent mouse(java.awt.Component c, int id, int x, int y, int modifiers)
	{
		// Every event carries BUTTON1_DOWN_MASK on top of the given modifiers and reports button 1
		// with one click. Listeners therefore see a left-button gesture whether or not Shift or
		// Alt is added.
		return new MouseEvent(c, id, System.currentTimeMillis(), modifiers | InputEvent.BUTTON1_DOWN_MASK, x, y, 1, false, MouseEvent.BUTTON1);
	}

	static void waitFor(java.util.function.BooleanSupplier condition) throws Exception
	{
		// Polls up to 100 times at 50 ms, about five seconds, then asserts once more. A condition
		// that never holds fails the test instead of hanging it.
		for (int i = 0; i < 100 && !condition.getAsBoolean(); i++)
			Thread.sleep(50);
		assertTrue(condition.getAsBoolean());
	}

	@Test
	public void loadsTheModelOnABackgroundThreadWhileLoadingPulses() throws Exception
	{
		// Every read of the code base blocks on this latch, so the viewer can be examined while
		// its load is still running.
		final CountDownLatch release = new CountDownLatch(1);
		// a code base whose files are held back until the test releases them
		URL held = AppletHost.codebase(() -> {
			release.await();
			return new URL(AppletHost.EXAMPLES, "demo.md").openStream();
		});
		// init() returns while the stream is still blocked, which shows the model is read off the
		// calling thread.
		AMJava3DView applet = AppletHost.init(held, "model=demo.md");

		assertFalse(applet.loaded);
		assertFalse(applet.jButtonPanel.isVisible());
		// Two paints in a row during loading: the first must contain black and the second none of
		// it but a dark grey, so the panel alternates colour from one paint to the next.
		BufferedImage first = AppletHost.paint(applet.content3d);
		BufferedImage second = AppletHost.paint(applet.content3d);
		assertTrue(AppletHost.count(first, Color.black) > 0);
		assertEquals(0, AppletHost.count(second, Color.black));
		assertTrue(AppletHost.count(second, new Color(16, 16, 16)) > 0);

		// Releasing the latch lets the blocked read finish; waitLoaded then polls the loaded flag.
		release.countDown();
		AppletHost.waitLoaded(applet);
		assertTrue(applet.jButtonPanel.isVisible());
		// Counts read from examples/demo.md: 12 points, 4 facets, 2 labels, 2 static labels.
		assertEquals(12, applet.content3d.nbrpoints);
		assertEquals(4, applet.content3d.nbrfacets);
		assertEquals(2, applet.content3d.nbrlabels);
		assertEquals(2, applet.content3d.STATICLABELS);
		assertEquals("Time", applet.content3d.axis[0].text);
		applet.destroy();
	}

	@Test
	public void withoutAModelShowsTheBuiltInOne() throws Exception
	{
		AMJava3DView applet = AppletHost.start();
		jcontent3d content = applet.content3d;
		// With no model parameter the panel builds its own model of 200 points, one facet and
		// three labels.
		assertEquals(200, content.nbrpoints);
		assertEquals(1, content.nbrfacets);
		assertEquals(3, content.nbrlabels);

		// green and red points, beyond the arrows of the same colours
		BufferedImage image = AppletHost.paint(content);
		// The second paint has the points hidden, so only the cube and arrows are left. Each of
		// colours 0 and 1 must then lose more than ten pixels for the points to count as drawn.
		content.showpoints = 0;
		BufferedImage cube = AppletHost.paint(content);
		assertTrue(AppletHost.count(image, content.cr3d.cols[0][0]) > AppletHost.count(cube, content.cr3d.cols[0][0]) + 10);
		assertTrue(AppletHost.count(image, content.cr3d.cols[1][0]) > AppletHost.count(cube, content.cr3d.cols[1][0]) + 10);
		applet.destroy();
	}

	@Test
	public void displayControlsSetWhatIsDrawn() throws Exception
	{
		AMJava3DView applet = AppletHost.start("model=demo.md");
		jcontent3d content = applet.content3d;
		// Lines stays disabled until hulls are shown, and Translucent is enabled with it.
		assertFalse(applet.jShowLines.isEnabled());

		applet.jShowHulls.doClick();
		assertEquals(1, content.showhull);
		assertTrue(applet.jShowLines.isEnabled());
		assertTrue(applet.jTranslucent.isEnabled());
		applet.jTranslucent.doClick();
		assertEquals(1, content.translucent);
		applet.jShowLines.doClick();
		assertEquals(0, content.showlines);
		applet.jShowLabel.doClick();
		assertEquals(0, content.showlabels);
		// The combo index is copied as the point style; hiding points also disables the combo.
		applet.jComboBoxPoints.setSelectedIndex(4);
		assertEquals(4, content.pointstype);
		applet.jShowPoints.doClick();
		assertEquals(0, content.showpoints);
		assertFalse(applet.jComboBoxPoints.isEnabled());

		// The slider value reaches dscreen on the drag event, during which fast is 1; the release
		// sets fast back to 0.
		applet.jSliderZoom.setValue(1500);
		applet.jSliderZoom.dispatchEvent(mouse(applet.jSliderZoom, MouseEvent.MOUSE_DRAGGED, 50, 10, 0));
		assertEquals(1500f, content.dscreen, 0f);
		assertEquals(1, content.fast);
		applet.jSliderZoom.dispatchEvent(mouse(applet.jSliderZoom, MouseEvent.MOUSE_RELEASED, 50, 10, 0));
		assertEquals(0, content.fast);
		applet.destroy();
	}

	@Test
	public void autorotationFollowsItsParametersTheSKeyAndAPress() throws Exception
	{
		// With AUTOSTART=10 and ANGULARSTEP=0.5 the timer turns teta1, and teta2 must stay at a
		// tenth of it.
		AMJava3DView applet = AppletHost.start("model=demo.md", "AUTOSTART=10", "ANGULARSTEP=0.5");
		final jcontent3d content = applet.content3d;
		waitFor(() -> content.teta1 >= 1f);
		assertEquals(content.teta1 / 10, content.teta2, 0.01f);

		// A press on the panel stops rotation by setting autostart to 0.
		content.dispatchEvent(mouse(content, MouseEvent.MOUSE_PRESSED, 5, 5, 0));
		assertEquals(0, content.autostart);
		// The first sleep lets a tick already under way finish; teta1 must then stay fixed for 1.2
		// s.
		Thread.sleep(100);
		float stopped = content.teta1;
		Thread.sleep(1200);
		assertEquals(stopped, content.teta1, 0f);

		// keys reach a control only once it has the focus: hand the press to its key listeners
		KeyEvent s = new KeyEvent(applet.jShowPoints, KeyEvent.KEY_PRESSED, System.currentTimeMillis(), 0, KeyEvent.VK_S, 's');
		for (java.awt.event.KeyListener listener : applet.jShowPoints.getKeyListeners())
			listener.keyPressed(s);
		// The S key sets autostart to 50, and rotation resumes past the stopped angle.
		assertEquals(50, content.autostart);
		waitFor(() -> content.teta1 > stopped);
		applet.destroy();
	}

	@Test
	public void theStartingViewComesFromTheParameters() throws Exception
	{
		// Parameters give the start angles, the screen distance and hulls on; HULLS=YES also ticks
		// the box and enables Translucent.
		AMJava3DView applet = AppletHost.start("model=demo.md", "TETA1=0.5", "TETA2=-0.25", "DSCREEN=450", "HULLS=YES");
		jcontent3d content = applet.content3d;
		assertEquals(0.5f, content.teta1, 0f);
		assertEquals(-0.25f, content.teta2, 0f);
		assertEquals(450f, content.dscreen, 0f);
		assertEquals(1, content.showhull);
		assertTrue(applet.jShowHulls.isSelected());
		assertTrue(applet.jTranslucent.isEnabled());

		// The projector gets the view only when painting, so tetax and dscr are checked after a
		// paint.
		AppletHost.paint(content);
		assertEquals(0.5f, content.cr3d.tetax, 0f);
		assertEquals(450f, content.cr3d.dscr, 0f);
		applet.destroy();
	}

	@Test
	public void theAboutBoxShowsTheModelAndVersionUntilClosed() throws Exception
	{
		AMJava3DView applet = AppletHost.start("model=demo.md");
		applet.jAboutBoxButton.doClick();
		AboutBox2 about = applet.myaboutbox;
		assertTrue(about.isVisible());
		// The about box shows the point count and cluster count of the loaded model.
		assertEquals("12", about.jNumberofGenes.getText());
		assertEquals("2", about.jNumberofClusters.getText());
		assertEquals("v 1.2b", about.jVersion.getText());
		assertEquals("JVM " + System.getProperty("java.vendor.url") + " Vers " + System.getProperty("java.version"), about.jLabelJVM.getText());
		assertEquals(128, about.jLabelAMGif.getIcon().getIconWidth());

		// Closing hides the box and clears the applet's reference to it.
		about.jCloseAboutBoxButton.doClick();
		assertFalse(about.isVisible());
		assertNull(applet.myaboutbox);
		applet.destroy();
	}

	@Test
	public void destroyStopsTheRotationTimer() throws Exception
	{
		AMJava3DView applet = AppletHost.start("model=demo.md");
		// The rotation timer is running after a normal start.
		assertTrue(applet.content3d.rotatetimer.isRunning());
		applet.destroy();
		assertFalse(applet.content3d.rotatetimer.isRunning());
	}
}
