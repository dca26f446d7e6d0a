/*
 * Tests jcontent3d's painting, mouse handling and model parsing in two ways. Some cases start a
 * full applet on examples/demo.md; others use a bare panel that read() fills from an inline model.
 * Images come from AppletHost.paint and are checked by exact colour counts or by dark(). Pixel
 * positions are derived from each point's projected xcoor and ycoor after a paint. printed()
 * captures standard output so that the messages the parser prints can be asserted.
 */
package BeltaRo;

import static org.junit.Assert.*;

import java.awt.Color;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintStream;
import java.io.SequenceInputStream;

import org.junit.Test;

/** Painting, the mouse, and the model format that jcontent3d reads. */
public class jcontent3dTest
{
	static jcontent3d read(String model) throws Exception
	{
		// The owner is marked loaded before parsing. The rotation timer is stopped so no tick
		// changes the view under the assertions. The size is set because paint takes the image
		// size from the panel.
		AMJava3DView owner = new AMJava3DView();
		owner.loaded = true;
		jcontent3d content = new jcontent3d(owner, false, false, true, true, true, "model", 0);
		content.GetStream(new ByteArrayInputStream(model.getBytes("US-ASCII")));
		content.rotatetimer.stop();
		content.setSize(500, 500);
		return content;
	}

	static String printed(java.util.concurrent.Callable<?> action) throws Exception
	{
		// Swaps System.out for an autoflushing buffer while action runs. The finally block
		// restores it even when action throws, and the captured text is returned.
		PrintStream out = System.out;
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		System.setOut(new PrintStream(bytes, true));
		try
		{
			action.call();
		}
		finally
		{
			System.setOut(out);
		}
		return bytes.toString();
	}

	static Point3D point(jcontent3d content, String id)
	{
		// Linear search by geneID; a missing ID fails the test with that ID as the message.
		for (Point3D p : content.pointsvec)
			if (id.equals(p.geneID))
				return p;
		throw new AssertionError(id);
	}

	/** Through the listeners that the applet attaches to its panel. */
	static void mouse(jcontent3d content, int id, int x, int y, int modifiers)
	{
		// dispatchEvent runs the listeners the applet registered, whereas the read()-based tests
		// call mousePressed and mouseDragged directly.
		content.dispatchEvent(AMJava3DViewTest.mouse(content, id, x, y, modifiers));
	}

	static MouseEvent at(jcontent3d content, int x, int y, int modifiers)
	{
		// Always a drag event carrying the given modifiers, handed straight to the handlers.
		return AMJava3DViewTest.mouse(content, MouseEvent.MOUSE_DRAGGED, x, y, modifiers);
	}

	static int dark(BufferedImage image, int x0, int y0, int w, int h)
	{
		// Counts pixels in the w×h box at x0,y0 whose blue (low byte) and green (next byte) are
		// both under 64. Red is ignored, so dark red also counts.
		int n = 0;
		for (int x = x0; x < x0 + w; x++)
			for (int y = y0; y < y0 + h; y++)
				if ((image.getRGB(x, y) & 0xff) < 64 && (image.getRGB(x, y) >> 8 & 0xff) < 64)
					n++;
		return n;
	}

	@Test
	public void paintsTheCubeThePointsTheHullsTheLabelsAndTheLegend() throws Exception
	{
		AMJava3DView applet = AppletHost.start("model=demo.md");
		jcontent3d content = applet.content3d;
		Color[][] cols = content.cr3d.cols;
		BufferedImage image = AppletHost.paint(content);

		// the cube's grid, its axis arrows and the MIN text
		assertTrue(AppletHost.count(image, content.VERYGRAYBLUE) > 100);
		assertTrue(AppletHost.count(image, content.VERYGRAYGREEN) > 100);
		assertTrue(AppletHost.count(image, content.BLUE) > 100);
		assertTrue(AppletHost.count(image, content.GREEN) > 100);
		// Projects the cube corner where the MIN text is drawn and looks for dark text in a 30×12
		// box just above it.
		content.cr3d.GetProject(-350, -300, 450);
		assertTrue(dark(image, (int)content.cr3d.projectx, (int)content.cr3d.projecty - 10, 30, 12) > 10);
		// the static legend at the top right, and a label's box
		assertEquals(cols[1][0].getRGB(), image.getRGB(content.getWidth() - 150 + 8, 10 + 20 + 8));
		Label3D label = content.labelsvec[0];
		// A label's box is centred on its point, so half the computed width to the left of it lies
		// inside the box.
		assertEquals(cols[label.colindex][0].getRGB(), image.getRGB(label.p1.xcoor - (label.labelsizecomputed >> 1), label.p1.ycoor));
		// a PTAR flag in its target's colour beside point G02
		Point3D flagged = point(content, "G02");
		// The flag offset scales with screen distance: dscr/80 to the right and twice that upward.
		int decal = (int)(content.cr3d.dscr / 80);
		assertEquals(cols[2][0].getRGB(), image.getRGB(flagged.xcoor + decal + 1, flagged.ycoor - 2 * decal + 1));

		// each point style paints differently; Rect points are squares of the point's colour
		content.dscreen = 600;
		BufferedImage[] styles = new BufferedImage[6];
		for (int style = 0; style < 6; style++)
		{
			content.pointstype = style;
			styles[style] = AppletHost.paint(content);
			// Each style must differ from every earlier one, pixel for pixel.
			for (int other = 0; other < style; other++)
				assertFalse(java.util.Arrays.equals(pixels(styles[other]), pixels(styles[style])));
		}
		Point3D plain = point(content, "G11");
		assertEquals(cols[2][0].getRGB(), styles[2].getRGB(plain.xcoor, plain.ycoor));

		// hulls shaded by orientation, outlined by Lines, blended by Translucent
		content.showhull = 1;
		content.showlines = 0;
		image = AppletHost.paint(content);
		// Keeps the colour of the last front-facing facet. That colour must fill over 100 pixels
		// while opaque and none once Translucent blends it.
		Color shade = null;
		for (Facet3D facet : content.facetsvec)
			if (facet.scalarprod > 0)
				shade = facet.color;
		int opaque = AppletHost.count(image, shade);
		assertTrue(opaque > 100);
		int outline = AppletHost.count(image, cols[1][0]);
		// Turning Lines on adds outline pixels in colour 1.
		content.showlines = 1;
		assertTrue(AppletHost.count(AppletHost.paint(content), cols[1][0]) > outline);
		content.translucent = 1;
		assertEquals(0, AppletHost.count(AppletHost.paint(content), shade));
		applet.destroy();
	}

	@Test
	public void pointsLessThanAUnitApartAndAModelWithoutLabelsOrFacetsStillPaint() throws Exception
	{
		// The fixed seed gives 500 points on one x, spread in y and within 5 units of depth, so
		// many lie under a unit apart. After a paint the array must be in non-increasing depth.
		java.util.Random random = new java.util.Random(1);
		StringBuilder model = new StringBuilder("NBRPOINTS 500\n");
		for (int i = 0; i < 500; i++)
			model.append("P 0 " + (random.nextInt(500) - 250) + " 0 " + (800 + random.nextFloat() * 5) + "\n");
		// Neither labels nor facets, yet painting must not fail.
		jcontent3d content = read(model + "NBRLABELS 0\n");
		AppletHost.paint(content);
		for (int i = 1; i < 500; i++)
			assertTrue(content.pointsvec[i - 1].depth >= content.pointsvec[i].depth);

		// A lone point with no NBRLABELS section at all.
		content = read("NBRPOINTS 1\nP 0 0 0 800\n");
		// hulls on and translucent, so the point is drawn; Rect points are squares of its colour
		content.showhull = 1;
		content.translucent = 1;
		content.pointstype = 2;
		// With Rect style, the pixel at the point's own coordinates must be colour 0.
		assertEquals(content.cr3d.cols[0][0].getRGB(), AppletHost.paint(content).getRGB(content.pointsvec[0].xcoor, content.pointsvec[0].ycoor));
	}

	static int[] pixels(BufferedImage image)
	{
		return image.getRGB(0, 0, image.getWidth(), image.getHeight(), null, 0, image.getWidth());
	}

	@Test
	public void theMouseRotatesMovesChangesPerspectiveAndSelects() throws Exception
	{
		AMJava3DView applet = AppletHost.start("model=demo.md", "DSCREEN=600");
		jcontent3d content = applet.content3d;

		// A 180-pixel horizontal drag is expected to turn teta2 by a quarter turn, and fast is 1
		// while dragging.
		mouse(content, MouseEvent.MOUSE_PRESSED, 100, 100, 0);
		mouse(content, MouseEvent.MOUSE_DRAGGED, 280, 100, 0);
		assertEquals((float)(Math.PI / 2), content.teta2, 0.001f);
		assertEquals(1, content.fast);
		// While fast is 1, the top-left footer box holds more dark text than after release.
		BufferedImage footer = AppletHost.paint(content);
		mouse(content, MouseEvent.MOUSE_RELEASED, 280, 100, 0);
		assertEquals(0, content.fast);
		assertTrue(dark(footer, 10, 2, 200, 14) > dark(AppletHost.paint(content), 10, 2, 200, 14));

		// The first Shift drag at the press point starts the move; the next one adds (30, −20) to
		// decalx and decaly.
		mouse(content, MouseEvent.MOUSE_PRESSED, 100, 100, InputEvent.SHIFT_DOWN_MASK);
		mouse(content, MouseEvent.MOUSE_DRAGGED, 100, 100, InputEvent.SHIFT_DOWN_MASK);
		mouse(content, MouseEvent.MOUSE_DRAGGED, 130, 80, InputEvent.SHIFT_DOWN_MASK);
		assertEquals(30, content.decalx);
		assertEquals(-20, content.decaly);
		// Switching to Alt restarts from the current point, and a 4-pixel upward drag takes
		// perspec to 1.2.
		mouse(content, MouseEvent.MOUSE_DRAGGED, 130, 80, InputEvent.ALT_DOWN_MASK);
		mouse(content, MouseEvent.MOUSE_DRAGGED, 130, 76, InputEvent.ALT_DOWN_MASK);
		assertEquals(1.2f, content.perspec, 0.001f);
		mouse(content, MouseEvent.MOUSE_RELEASED, 130, 76, 0);

		// With Shift and Alt together, fast stays 0.
		mouse(content, MouseEvent.MOUSE_PRESSED, 100, 100, 0);
		mouse(content, MouseEvent.MOUSE_DRAGGED, 100, 280, InputEvent.SHIFT_DOWN_MASK | InputEvent.ALT_DOWN_MASK);
		assertEquals(0, content.fast);
		mouse(content, MouseEvent.MOUSE_RELEASED, 100, 280, 0);

		// a press on a point selects it and shows its ID and annotation; Shift adds to the selection
		BufferedImage before = AppletHost.paint(content);
		// Pressing G01 selects it; a Shift press on G08 adds it without clearing G01.
		Point3D first = point(content, "G01");
		Point3D second = point(content, "G08");
		mouse(content, MouseEvent.MOUSE_PRESSED, first.xcoor, first.ycoor, 0);
		mouse(content, MouseEvent.MOUSE_PRESSED, second.xcoor, second.ycoor, InputEvent.SHIFT_DOWN_MASK);
		assertEquals(1, first.isselected);
		assertEquals(1, second.isselected);
		BufferedImage after = AppletHost.paint(content);
		// The box just right of G01, where its ID and annotation go, must gain more than ten dark
		// pixels.
		assertTrue(dark(after, first.xcoor + 10, first.ycoor - 6, 30, 24) > dark(before, first.xcoor + 10, first.ycoor - 6, 30, 24) + 10);
		applet.destroy();
	}

	@Test
	public void aPressSelectsOnlyWithinFourPixelsAndShiftToggles() throws Exception
	{
		// Fields are colour, x, y, z, so the two points lie 100 apart in x at the same depth.
		jcontent3d content = read("NBRPOINTS 2\nP 0 0 0 800\nP 0 100 0 800\nNBRLABELS 0\n");
		AppletHost.paint(content);
		// The test does not rely on array order after a paint, so the point with x = 0 is picked
		// by value.
		Point3D a = content.pointsvec[0].x == 0 ? content.pointsvec[0] : content.pointsvec[1];
		Point3D b = a == content.pointsvec[0] ? content.pointsvec[1] : content.pointsvec[0];

		// 5 pixels off in x misses, yet 4 in both x and y (about 5.7 apart) hits, so the test is
		// per axis, at most 4.
		content.mousePressed(at(content, a.xcoor + 5, a.ycoor, 0));
		assertEquals(0, a.isselected);
		content.mousePressed(at(content, a.xcoor + 4, a.ycoor - 4, 0));
		assertEquals(1, a.isselected);
		// A plain press replaces the selection; a Shift press on a selected point deselects it.
		content.mousePressed(at(content, b.xcoor, b.ycoor, 0));
		assertEquals(0, a.isselected);
		assertEquals(1, b.isselected);
		content.mousePressed(at(content, b.xcoor, b.ycoor, InputEvent.SHIFT_DOWN_MASK));
		assertEquals(0, b.isselected);
	}

	@Test
	public void dragsSnapClampAndRestartWhenTheModeChanges() throws Exception
	{
		// An empty model is enough for drag handling.
		jcontent3d content = read("");
		content.mousePressed(at(content, 100, 100, 0));
		// Two Shift drags of 4 pixels per axis leave the offset at 0, so moves this small do not
		// shift the view.
		content.mouseDragged(at(content, 104, 96, InputEvent.SHIFT_DOWN_MASK));
		content.mouseDragged(at(content, 108, 92, InputEvent.SHIFT_DOWN_MASK));
		assertEquals(0, content.decalx);
		assertEquals(0, content.decaly);

		// switching from Shift to Alt starts from the current point: no jump
		content.mouseDragged(at(content, 300, 300, InputEvent.ALT_DOWN_MASK));
		// The jump to 300,300 under Alt changes nothing, and 1 pixel up still leaves 1.0. 100 up
		// gives 1.6, and a large downward drag clamps at 0.
		assertEquals(1.0f, content.perspec, 0f);
		content.mouseDragged(at(content, 300, 299, InputEvent.ALT_DOWN_MASK));
		assertEquals(1.0f, content.perspec, 0f);
		content.mouseDragged(at(content, 300, 200, InputEvent.ALT_DOWN_MASK));
		assertEquals(1.6f, content.perspec, 0f);
		content.mouseDragged(at(content, 300, 500, InputEvent.ALT_DOWN_MASK));
		assertEquals(0.0f, content.perspec, 0f);
	}

	@Test
	public void readsEveryKeywordOfTheExampleModel() throws Exception
	{
		jcontent3d content = new jcontent3d(new AMJava3DView(), false, false, true, true, true, "demo.md", 0);
		// Parses examples/demo.md straight from the file.
		content.GetStream(new java.net.URL(AppletHost.EXAMPLES, "demo.md").openStream());
		content.rotatetimer.stop();

		Point3D first = content.pointsvec[0];
		assertEquals(-200f, first.x, 0f);
		assertEquals(650f, first.z, 0f);
		assertEquals("G01", first.geneID);
		assertEquals("heat shock", first.geneAnnot);
		assertNull(content.pointsvec[2].geneAnnot);
		// This point's colour index is −1.
		assertEquals(-1, content.pointsvec[4].colindex);
		assertEquals(2, content.pointsvec[1].target);
		// assertSame: a facet vertex is the very Point3D object in pointsvec, not a copy.
		assertSame(content.pointsvec[8], content.facetsvec[0].p1);
		assertEquals("Cluster two", content.labelsvec[1].text);
		assertEquals(1, content.labelsvec[1].colindex);
		assertEquals(290f, content.labelsvec[1].p1.y, 0f);
		// Axis bounds keep the brackets as written in the model.
		assertEquals("[12.5]", content.axis[0].max);
		assertEquals("Expression", content.axis[2].text);
		assertEquals("[-2.5]", content.minvalaxisstring);
		assertEquals("Cluster two", content.statlabelsvec[1].text);
		// Three colour rows; each shade in a row adds 15 per channel to the base.
		assertEquals(3, content.cr3d.cols.length);
		assertEquals(new Color(0, 0, 160), content.cr3d.cols[2][0]);
		assertEquals(new Color(15, 15, 175), content.cr3d.cols[2][1]);
	}

	@Test
	public void aTruncatedRecordIsReportedAndTheRestStillLoads() throws Exception
	{
		final jcontent3d[] content = new jcontent3d[1];
		// The first P record has only three numbers, so a decode message is printed and parsing
		// goes on. The next record lands in slot 0 with colour 2 and z 900, and the one after in
		// slot 1.
		String out = printed(() -> content[0] = read("NBRPOINTS 2\nP 1 10 20\nP 2 30 40 900\nP 0 50 60 700\nNBRLABELS 1\nL 0 0 0 800 0 100 800 \"A label\"\n"));
		assertTrue(out, out.contains("Unable to decode P W"));
		assertEquals(2, content[0].pointsvec[0].colindex);
		assertEquals(900f, content[0].pointsvec[0].z, 0f);
		assertEquals(50f, content[0].pointsvec[1].x, 0f);
		assertEquals("A label", content[0].labelsvec[0].text);
	}

	@Test
	public void annotationsNeedIds() throws Exception
	{
		// INCLUDEANNOT alone is not taken up: the flag stays 0, no ID is stored, and the z value
		// is still read.
		jcontent3d content = read("INCLUDEANNOT\nNBRPOINTS 1\nP 1 10 20 900 G1 \"not read\"\n");
		assertEquals(0, content.INCLUDEANNOT);
		assertNull(content.pointsvec[0].geneID);
		assertEquals(900f, content.pointsvec[0].z, 0f);
	}

	@Test
	public void aReadErrorStopsTheLoadButTheViewerStillStarts() throws Exception
	{
		// Yields a partial P record, then throws on the next read.
		final InputStream broken = new SequenceInputStream(new ByteArrayInputStream("NBRPOINTS 1\nP 1 ".getBytes()), new InputStream()
		{
			public int read() throws IOException
			{
				throw new IOException("connection reset");
			}
		});
		java.net.URL codebase = AppletHost.codebase(() -> broken);
		final AMJava3DView[] applet = new AMJava3DView[1];
		String out = printed(() -> {
			applet[0] = AppletHost.init(codebase, "model=m.md");
			AppletHost.waitLoaded(applet[0]);
			return null;
		});
		// The printed error carries the tokenizer's Token[ text.
		assertTrue(out, out.contains("java.lang.Exception: Token["));
		assertTrue(applet[0].jButtonPanel.isVisible());
		// The load failed before the rotation timer was created, yet the button panel is shown.
		assertNull(applet[0].content3d.rotatetimer);
		applet[0].destroy();
	}
}
