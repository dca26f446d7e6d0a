/*
 * Projects 3D points onto a 2D screen and draws points and lines there with AWT: each point is
 * rotated about the x axis and then the y axis around a pivot at depth zc, given optional
 * perspective scaling, and divided by its depth. SetPoints fills the cached sines and cosines, so
 * it must run before any rotation. RotateX and RotateY write into the shared tmpres fields, which
 * GetProject chains and turns into projectx and projecty. The drawing methods read a 16-by-5
 * colour table whose lighter columns PrepareGradient derives from column 0.
 */
package BeltaRo;

import java.awt.Color;
import java.awt.Composite;
import java.awt.Graphics;
import java.awt.Graphics2D;

public class Projector {
	// these members store the projection parameters
	//PERSPECTIVE PROJECTION
	float           xc, yc, zc;
	/**
	 * Screen distance: GetProject multiplies x/depth and y/depth by it, and DrawOnePoint3D scales
	 * glyph sizes by dscr/depth.
	 */
	float           dscr;
	// rotation angles
	// trigonometry storage
	float           tetax, tetay, tetaz, costetax, costetay, costetaz, sintetax, sintetay, sintetaz;
	/**
	 * Depth scaling factor applied around depth 800 in GetProject; 1 leaves depth unchanged.
	 */
	float           perspect; //perspective
	// results of the last rotation
	float           tmpresx, tmpresy, tmpresz;
	/**
	 * Rotated depth saved by GetProject before perspective scaling is applied.
	 */
	float           tmpzbuffer; //stores the ZBUFFER
	/**
	 * Screen coordinates written by the last GetProject; both are 0 when the scaled depth is
	 * exactly zero.
	 */
	float           projectx, projecty;
	/**
	 * Two-slot scratch that holds the projected endpoints in DrawOneLine3D.
	 */
	float         []rx, ry;
	// these members are the graphics (colors and type of points/lines to draw.
	Color        [][]cols;
    /**
     * Glyph style from 0 to 5 read by DrawOnePoint3D; other values draw nothing for points with a
     * non-negative colour index in full mode.
     */
    int             pointstype;
	jcontent3d         owner;
	//=========================================================BUILD=====================================
	public            Projector(jcontent3d theowner) {
		owner = theowner;
		// Defaults are centre (300,300), pivot depth 800, screen distance 600, no rotation and
		// perspective factor 1.
		SetPoints(300, 300, 800, 600, 0, 0, 0, 1);
		rx = new float[2];
		ry = new float[2];
		// gradient palette
		cols = new Color[16][];
		for (int i = 0; i < 16; i++) {
			cols[i] = new Color[5]; // 5 colors used for gradient.
		}
		for (int i = 0; i < 16; i++) {
			// Column 0 holds each entry's base colour; entry 0 stays green.
			cols[i][0] = new Color(0, 128, 0); // green is the default color for points.
		}
		cols[1][0] = new Color(128, 0, 0); // red for cluster 1
		cols[2][0] = new Color(0, 0, 128); // blue for cluster 2
		for (int i = 3; i < 16; i++) // and then some random
		{
			cols[i][0] = new Color((int)(Math.random() * 240), (int)(Math.random() * 240), (int)(Math.random() * 240));
		}
		// Must run again whenever a base colour in column 0 changes, or the shades stay stale.
		PrepareGradient();
	}
	//===================================================PREPAREGRADIENT=================
	public void PrepareGradient() {
		for (int i = 0; i < cols.length; i++) {
			for (int j = 1; j < 5; j++) {
				int rr = cols[i][j - 1].getRed();
				int gg = cols[i][j - 1].getGreen();
				int bb = cols[i][j - 1].getBlue();
				rr += 15;
				gg += 15;
				bb += 15;
				if (rr > 255) rr = 255;
				if (gg > 255) gg = 255;
				if (bb > 255) bb = 255;
				cols[i][j] = new Color(rr, gg, bb);
			}
		}
	}
	//=========================================================RotateX=====================================
	public void     RotateX(float xx, float yy, float zz) {
		tmpresx = xx;
		float           A = (yy);
		// Subtracting zc here and adding it back below makes the pivot depth zc rather than the
		// origin.
		float           B = (zz) - zc;
		float           tmpy = A * costetax - B * sintetax;
		float           tmpz = A * sintetax + B * costetax;
		tmpresy = tmpy;
		tmpresz = tmpz + zc;
	}
	//=========================================================RotateY=====================================
	public void     RotateY(float xx, float yy, float zz) {
		tmpresy = yy;
		float           A = (xx);
		float           B = (zz) - zc;
		float           tmpx = A * costetay - B * sintetay;
		float           tmpz = A * sintetay + B * costetay;
		tmpresx = tmpx;
		tmpresz = tmpz + zc;
	}
	//==============================================GetProject============================================
	void            GetProject(float xx, float yy, float zz) {
		RotateX(xx, yy, zz);
		RotateY(tmpresx, tmpresy, tmpresz);
		tmpzbuffer = tmpresz;
		// Scales the distance from depth 800 rather than from zc; with perspect 0.5, depth 1000
		// becomes 900.
		if (perspect != 1.0) tmpresz = (tmpresz - 800) * perspect + 800;
		// Guards against division by zero; such a point is put at screen origin.
		if (tmpresz != 0.0) {
			projectx = dscr / (tmpresz) * tmpresx + xc;
			projecty = dscr / (tmpresz) * tmpresy + yc;
		} else {
			projectx = 0.0f;
			projecty = 0.0f;
		}
	}
	//=======================================================GetPROJECTNOPERSPEC==================================
	void            GetProjectNoPerspec(float xx, float yy, float zz) {
		RotateX(xx, yy, zz);
		RotateY(tmpresx, tmpresy, tmpresz);
	}
	//=====================================================DRAWONELINE3D========================================
	// draws a line between two 3D points
	void            DrawOneLine3D(float xx0, float yy0, float zz0, float xx1, float yy1, float zz1, Graphics g) {
		// The second GetProject overwrites projectx and projecty, so the first endpoint is copied
		// out before it; coordinates are then truncated to int.
		GetProject(xx0, yy0, zz0);
		rx[0] = projectx;
		ry[0] = projecty;
		GetProject(xx1, yy1, zz1);
		rx[1] = projectx;
		ry[1] = projecty;
		g.drawLine((int)rx[0], (int)ry[0], (int)rx[1], (int)ry[1]);
	}
	//======================================================SETPOINTS=====================================
	void            SetPoints(float thexc, float theyc, float thezc, float dscreen, float tetax0, float tetay0, float tetaz0, float perspec) {
		perspect = perspec;
		dscr = dscreen;
		xc = thexc;
		yc = theyc;
		zc = thezc;
		tetax = tetax0;
		tetay = tetay0;
		tetaz = tetaz0;
		costetax = (float)Math.cos(tetax);
		costetay = (float)Math.cos(tetay);
		costetaz = (float)Math.cos(tetaz);
		sintetax = (float)Math.sin(tetax);
		sintetay = (float)Math.sin(tetay);
		sintetaz = (float)Math.sin(tetaz);
	}
	//=========================================================GetZVALUE ========
	// returns the rotated z value (depth) of a point
	float           GetZValue(float xx, float yy, float zz) {
		RotateX(xx, yy, zz);
		RotateY(tmpresx, tmpresy, tmpresz);
		return (tmpresz);
	}
	//---------------------------------------------DRAWON POINT 3D ========================
	// draw a point
	void            DrawOnePoint3D(Point3D p, Graphics g, int fast) {
		// draws a point (point attributes are in a Point3D)
		final int CIRCLE = 1, SMALLCIRCLE = 2, CROSS = 3, BIGCIRCLE = 4, SQUARE = 5, ALPHA = 6;
		int type = 0;
		double composite = 0;
		int drawtarget = 0;
		// Projects lazily; xcoor, ycoor and depth used below come from that projection.
		if (p.computed == 0) p.ProjectPoint(this);
		float xx = p.x;
		float yy = p.y;
		float zz = p.z;
		int colindex = p.colindex;
		if (colindex < 0) {
			type = -1;
			if (colindex == -1) {
				if (fast == 1) return;
				type = CROSS;
			}
			if (colindex == -2) type = BIGCIRCLE;
		} else {
			if (fast == 1) {
				switch (pointstype) {
				case 0:
				case 1:
					type = SMALLCIRCLE;
					break;
				default:
					type = SQUARE;
					break;
				}
			} else {
				switch (pointstype) {
				case 0:
					type = CIRCLE;
					break;
				case 1:
					type = SMALLCIRCLE;
					break;
				case 2:
					type = SQUARE;
					break;
				case 3:
					composite = 0.75;
					type = ALPHA;
					break;
				case 4:
					composite = 0.5;
					type = ALPHA;
					break;
				case 5:
					composite = 0.25;
					type = ALPHA;
					break;
				default:
					break;
				}
				if (type != BIGCIRCLE) {
					// A target tag is a black leader line to a small square in the target's base
					// colour; with dscr 600 the offset is 7, giving a 7x7 square at (x+7, y-14).
					if (p.target != -1) {
						g.setColor(Color.black);
						int decal = (int)(dscr / 80);
						g.drawLine(p.xcoor, p.ycoor, p.xcoor + decal, p.ycoor - decal);
						g.setColor(cols[p.target][0]);
						g.fillRect(p.xcoor + decal, p.ycoor - (decal << 1), decal, decal);
						g.setColor(Color.black);
						g.drawRect(p.xcoor + decal, p.ycoor - (decal << 1), decal, decal);
					}
				}
			}
		}
		if (type != BIGCIRCLE && fast == 0) {
			// Labels only selected points when the owner enables IDs; the annotation goes 12
			// pixels lower in the small font, then the big font is set back.
			if (owner.INCLUDEIDS >= 1 && p.isselected == 1) { // only draw the geneID if the point has
				// been selected
				if (p.geneID != null) {
					g.setColor(Color.black);
					g.drawString(p.geneID, p.xcoor + 10, p.ycoor + 5);
				}
				if (owner.INCLUDEANNOT >= 1 && p.geneAnnot != null) {
					g.setColor(Color.black);
					g.setFont(owner.smallfont);
					g.drawString(p.geneAnnot, p.xcoor + 10, p.ycoor + 5 + 12);
					g.setFont(owner.bigfont);
				}
			}
		}
		switch (type) {
		case CIRCLE: {
			int intx, inty;
			// Size scale dscr/depth; with 600/800 = 0.75 the ovals are 6, 5, 4 and 3 pixels, and
			// the fifth (2) is skipped because each shade needs at least 3.
			float tmpfl = dscr / p.depth;
			intx = p.xcoor;
			inty = p.ycoor;
			float circlesizef;
			int circlesize;
			g.setColor(cols[colindex][0]);
			circlesizef = 8f * tmpfl;
			circlesize = (int)circlesizef;
			// Halving the size with a shift centres the oval on the point.
			g.fillOval(intx - (circlesize >> 1), inty - (circlesize >> 1), circlesize, circlesize);
			circlesizef = 7f * tmpfl;
			circlesize = (int)circlesizef;
			if (circlesize >= 3) {
				float decalf = 0.125f * tmpfl;
				int decal = (int)decalf;
				g.setColor(cols[colindex][1]);
				// Each lighter shade is smaller and shifted down-right, giving a shaded sphere
				// look.
				g.fillOval(intx + decal - (circlesize >> 1), inty + decal - (circlesize >> 1), circlesize, circlesize);
				circlesizef = 6f * tmpfl;
				circlesize = (int)circlesizef;
				if (circlesize >= 3) {
					decalf = 0.375f * tmpfl;
					decal = (int)decalf;
					g.setColor(cols[colindex][2]);
					g.fillOval(intx + decal - (circlesize >> 1), inty + decal - (circlesize >> 1), circlesize, circlesize);
					circlesizef = 5f * tmpfl;
					circlesize = (int)circlesizef;
					if (circlesize >= 3) {
						decalf = 0.625f * tmpfl;
						decal = (int)decalf;
						g.setColor(cols[colindex][3]);
						g.fillOval(intx + decal - (circlesize >> 1), inty + decal - (circlesize >> 1), circlesize, circlesize);
						circlesizef = 3f * tmpfl;
						circlesize = (int)circlesizef;
						if (circlesize >= 3) {
							decalf = 1.125f * tmpfl;
							decal = (int)decalf;
							g.setColor(cols[colindex][4]);
							g.fillOval(intx + decal - (circlesize >> 1), inty + decal - (circlesize >> 1), circlesize, circlesize);
						}
					}
				}
			}
			break;
		}
		case SMALLCIRCLE: {
			g.setColor(cols[colindex][0]);
			float circlesizef = 6.5f * dscr / p.depth;
			int circlesize = (int)circlesizef;
			int intx = p.xcoor;
			int inty = p.ycoor;
			g.fillOval(intx - (circlesize >> 1), inty - (circlesize >> 1), circlesize, circlesize);
			break;
		}
		case CROSS: {
			g.setColor(Color.red);
			// Cross arms are 3.5*dscr/depth pixels each way, so it shrinks with depth.
			float circlesizef = 3.5f * dscr / p.depth;
			int circlesize = (int)circlesizef;
			int intx = p.xcoor;
			int inty = p.ycoor;
			g.drawLine(intx - circlesize, inty, intx + circlesize, inty);
			g.drawLine(intx, inty - circlesize, intx, inty + circlesize);
			break;
		}
		case BIGCIRCLE: {
			// No colour is set here, so the outline uses whatever colour the Graphics currently
			// holds.
			float circlesizef = 10f * dscr / p.depth;
			int circlesize = (int)circlesizef;
			int intx = p.xcoor;
			int inty = p.ycoor;
			g.drawOval(intx - (circlesize >> 1), inty - (circlesize >> 1), circlesize, circlesize);
			break;
		}
		case SQUARE: {
			g.setColor(cols[colindex][0]);
			float circlesizef = 6.5f * dscr / p.depth;
			int circlesize = (int)circlesizef;
			int intx = p.xcoor;
			int inty = p.ycoor;
			g.fillRect(intx - (circlesize >> 1), inty - (circlesize >> 1), circlesize, circlesize);
			break;
		}
		case ALPHA: {
			// Needs a Graphics2D; the owner's composite at 0.75, 0.5 or 0.25 applies only to this
			// square because the original composite is restored afterwards.
			Graphics2D g2d = (Graphics2D)g;
			Composite originalComposite = g2d.getComposite();
			g2d.setComposite(owner.makeComposite((float)composite));
			g.setColor(cols[colindex][0]);
			float circlesizef = 6.5f * dscr / p.depth;
			int circlesize = (int)circlesizef;
			int intx = p.xcoor;
			int inty = p.ycoor;
			g.fillRect(intx - (circlesize >> 1), inty - (circlesize >> 1), circlesize, circlesize);
			g2d.setComposite(originalComposite);
			break;
		}
		default:
			break;
		}
	}
}
