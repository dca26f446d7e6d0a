package BeltaRo;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Composite;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.geom.Rectangle2D;

//*************************************************************************************************************
// 3D Java Viewer: 3D label, made of a projector
//*************************************************************************************************************
public class Label3D {

  // label positions
  Point3D p0,p1;

  // depth
  float depth;

  // color index for the label
  int colindex;

  // text of the label
  String text;

  /**
   * When this is 1, ProjectLabel does nothing. The caller must reset it to 0 before a new
   * projection.
   */
  int computed;
  /**
   * -1 means not yet measured. The width is fixed on the first draw with the font in use then:
   * text width plus 10, or 100 for null text.
   */
  int labelsizecomputed=-1;

  // make composite
  private AlphaComposite makeComposite(float alpha) {
    int type = AlphaComposite.SRC_OVER;
    return(AlphaComposite.getInstance(type, alpha));
  }

  //*************************************************************************************************************
  // Draw one label in the projection plan
  //*************************************************************************************************************
  public void DrawLabel(Projector cr3d,Graphics g,int labelsizex,int translucent) {

    Graphics2D g2d=(Graphics2D)g;

	// compute the label width once from the text
      if (labelsizecomputed==-1) {
		FontMetrics fm=g.getFontMetrics();
		if (text!=null) {
		  Rectangle2D myrect=fm.getStringBounds(text,g);
		  labelsizecomputed=(int)(myrect.getWidth()+10);
		}
		else {
		  labelsizecomputed=100;
		}
	  }

	  // The labelsizex argument is always replaced by the cached width.
	  labelsizex=labelsizecomputed;

	// backup the previous composite
	Composite originalComposite = g2d.getComposite();

	// not yet in the surface, standard display
	if (depth<800) {

	  // draw the vector
	  g.setColor(cr3d.cols[colindex][0]);
	  cr3d.DrawOneLine3D(p0.x,p0.y,p0.z,p1.x,p1.y,p1.z,g);

	  cr3d.DrawOnePoint3D(p0,g,0);

	}

	// translucent region
    g2d.setComposite(makeComposite(0.5f));
	
    // draw the label
    // light colored label box like translucent
    g.setColor(cr3d.cols[colindex][0]);
    // A box 16 pixels high, centred on p1's screen position. For example, width 60 at xcoor 100
    // spans x 70 to 130.
    g.fillRect(p1.xcoor-(labelsizex>>1),p1.ycoor-8,labelsizex,16);

    // restore the previous composite
    g2d.setComposite(originalComposite);

    g.setColor(cr3d.cols[colindex][0]);

    g.drawRect(p1.xcoor-(labelsizex>>1),p1.ycoor-8,labelsizex,16);
    g.drawRect(p1.xcoor-(labelsizex>>1)+1,p1.ycoor-8+1,labelsizex-2,16-2);

    g.setColor(Color.black);

    // clip the label text to its box
    Rectangle clip = g.getClipBounds();
    int begx=Math.max(p1.xcoor-(labelsizex>>1),clip.x);
    int begy=Math.max(p1.ycoor-8,clip.y);

    if(p1.xcoor-(labelsizex>>1)>0) {
      g.setClip(begx,begy,
	Math.min(labelsizex,clip.width-begx),
	Math.min(16,clip.height-begy));
    }
    else {
      // When the box starts at or left of x 0, the width reaches only to the box's right edge. For
      // example, width 60 at xcoor 10 gives 40.
      g.setClip(begx,begy,labelsizex-(labelsizex>>1)+p1.xcoor,Math.min(16,clip.height-begy));
    }

    if (text!=null) {
      g.drawString(text,p1.xcoor-(labelsizex>>1)+5,p1.ycoor+5);
    }
    g.setClip(clip.x,clip.y,clip.width,clip.height);

	if (depth>=800) {

	  // draw the vector
	  g.setColor(cr3d.cols[colindex][0]);
	  cr3d.DrawOneLine3D(p0.x,p0.y,p0.z,p1.x,p1.y,p1.z,g);

	  cr3d.DrawOnePoint3D(p0,g,0);

	}

  }

  //*************************************************************************************************************
  // Project all the points of this group
  //*************************************************************************************************************
  public void ProjectLabel(Projector cr3d) {

	// Both end points are reset and projected again. Label depth follows the text end p1, not the
	// anchor.
	if (computed==1) return;

	p0.computed=0;
	p1.computed=0;

	p0.ProjectPoint(cr3d);
	p1.ProjectPoint(cr3d);

	// copy the depth
	depth=p1.depth;

	computed=1;

  }

}
