/*
 * Checks Projector's arithmetic and Facet3D's normal, visibility and shading. The projector helper
 * fixes the view, and the expected values fit a screen centre of 300, a scale of 600 and a depth
 * centre of 800. Facets are built through that same unrotated projector.
 */
package BeltaRo;

import static org.junit.Assert.*;

import java.awt.Color;

import org.junit.Test;

/** The projection that every drawing goes through, and the facets' visibility and shading. */
public class ProjectorTest
{
	static Projector projector(float tetax, float tetay, float perspec)
	{
		Projector cr3d = new Projector(null);
		cr3d.SetPoints(300, 300, 800, 600, tetax, tetay, 0, perspec);
		return cr3d;
	}

	@Test
	public void projectsThroughTheScreenDistanceAroundTheCentre()
	{
		Projector cr3d = projector(0, 0, 1);
		cr3d.GetProject(100, -50, 800);
		// 375 = 300 + 100·600/800 and 262.5 = 300 − 50·600/800; tmpzbuffer keeps the depth as
		// given.
		assertEquals(375f, cr3d.projectx, 0.001f);
		assertEquals(262.5f, cr3d.projecty, 0.001f);
		assertEquals(800f, cr3d.tmpzbuffer, 0.001f);

		// a point at depth 0 goes to the screen origin
		cr3d.GetProject(100, 100, 0);
		assertEquals(0f, cr3d.projectx, 0f);
		assertEquals(0f, cr3d.projecty, 0f);
	}

	@Test
	public void rotatesAboutTheDepthCentreXFirst()
	{
		float quarter = (float)(Math.PI / 2);
		// A quarter turn about x around depth 800 moves y = 100 into depth, giving 800 + 100 =
		// 900. A further quarter turn about y carries it to x = −100 at depth 800.
		assertEquals(900f, projector(quarter, 0, 1).GetZValue(0, 100, 800), 0.01f);
		Projector both = projector(quarter, quarter, 1);
		both.GetProjectNoPerspec(0, 100, 800);
		assertEquals(-100f, both.tmpresx, 0.01f);
		assertEquals(0f, both.tmpresy, 0.01f);
		assertEquals(800f, both.tmpresz, 0.01f);
	}

	@Test
	public void perspectiveRescalesDepthAround800AndKeepsTheZBuffer()
	{
		Projector cr3d = projector(0, 0, 0.5f);
		cr3d.GetProject(90, 0, 1000);
		// perspec pulls depth toward 800: 800 + (1000 − 800)·0.5 = 900, so x = 300 + 90·600/900 =
		// 360. tmpzbuffer still keeps the raw 1000.
		assertEquals(360f, cr3d.projectx, 0.001f);
		assertEquals(1000f, cr3d.tmpzbuffer, 0f);
	}

	@Test
	public void gradientShadesStepBy15UpTo255()
	{
		Projector cr3d = new Projector(null);
		cr3d.cols[3][0] = new Color(250, 0, 128);
		cr3d.PrepareGradient();
		// Each shade adds 15 per channel to the base, capped at 255: 250→255, 0→15, 128→143. Four
		// steps add 60, giving 60 and 188.
		assertEquals(new Color(255, 15, 143), cr3d.cols[3][1]);
		assertEquals(new Color(255, 60, 188), cr3d.cols[3][4]);
	}

	static Facet3D facet(float... xyz)
	{
		Facet3D facet = new Facet3D();
		Point3D[] p = new Point3D[3];
		for (int i = 0; i < 3; i++)
		{
			p[i] = new Point3D();
			p[i].x = xyz[3 * i];
			p[i].y = xyz[3 * i + 1];
			p[i].z = xyz[3 * i + 2];
		}
		facet.p0 = p[0];
		facet.p1 = p[1];
		facet.p2 = p[2];
		facet.ComputeOrtho();
		facet.ComputeVisibility(projector(0, 0, 1));
		return facet;
	}

	@Test
	public void aFacetFacingTheViewerIsVisibleAndShadedByItsOrientation()
	{
		// In this order the corners face the viewer. Raising one corner's depth tilts the normal,
		// which must lower the red channel.
		Facet3D facing = facet(0, 0, 800, 300, 0, 800, 0, 300, 800);
		assertTrue(facing.scalarprod > 0);
		assertEquals(new Color(146, 255, 146), facing.color);
		assertEquals(-1f, facing.v4z, 0f);

		Facet3D tilted = facet(0, 0, 800, 300, 0, 800, 0, 300, 1100);
		assertTrue(tilted.scalarprod > 0);
		assertTrue(tilted.color.getRed() < facing.color.getRed());
	}

	@Test
	public void aFacetSeenFromBehindOrDegenerateIsNotShaded()
	{
		// The same corners in the other order give a negative product and no colour. Collinear
		// corners give a zero normal and no colour either.
		Facet3D back = facet(0, 0, 800, 0, 300, 800, 300, 0, 800);
		assertTrue(back.scalarprod < 0);
		assertNull(back.color);

		Facet3D flat = facet(0, 0, 800, 100, 0, 800, 200, 0, 800);
		assertEquals(0f, flat.v4x, 0f);
		assertEquals(0f, flat.scalarprod, 0f);
		assertNull(flat.color);
	}
}
