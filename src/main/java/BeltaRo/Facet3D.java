package BeltaRo;

import java.awt.Color;

//*************************************************************************************************************
// 3D Java Viewer: the geometrical part of a face
//*************************************************************************************************************
public class Facet3D {

  // three points of the triangle
  Point3D p0,p1,p2;

  // scalar product face normal * viewnormal
  float scalarprod;

  // color index for this facet
  int colindex;

  /**
   * cx, cy and cz hold the centroid, and v4 holds the unit normal. ComputeOrtho sets them, and
   * ComputeVisibility reads them.
   */
  int visible;
  float v4x,v4y,v4z,cx,cy,cz;
  float depth;

  Color color;

  //*************************************************************************************************************
  // compute o4 gravity center and orthogonal normal all this in a no perspective projection coordinate system
  //*************************************************************************************************************
  void ComputeOrtho() {

	float p1x=p0.x;
	float p1y=p0.y;
	float p1z=p0.z;

	float p2x=p1.x;
	float p2y=p1.y;
	float p2z=p1.z;

	float p3x=p2.x;
	float p3y=p2.y;
	float p3z=p2.z;

	// compute gravity center
	cx=(p1x+p2x+p3x)/3;
	cy=(p1y+p2y+p3y)/3;
	cz=(p1z+p2z+p3z)/3;

	// compute vectors
	float v1x=p2x-p1x;
	float v1y=p2y-p1y;
	float v1z=p2z-p1z;

	float v2x=p3x-p1x;
	float v2y=p3y-p1y;
	float v2z=p3z-p1z;

	// compute vectorial product
	v4x=-(v1y*v2z-v2y*v1z);
	v4y=-(v1z*v2x-v1x*v2z);
	v4z=-(v1x*v2y-v2x*v1y);

	float norm=(float)Math.sqrt(v4x*v4x+v4y*v4y+v4z*v4z);
	// Collinear or coincident points give a zero length. Dividing by 1 then leaves a zero normal
	// instead of NaN.
	if (norm==0.0) norm=1;

	v4x/=norm;
	v4y/=norm;
	v4z/=norm;
  }


  //*************************************************************************************************************
  // compute visibility of one facet
  //*************************************************************************************************************
  void ComputeVisibility(Projector cr3d) {

	// center, just the rotation
	cr3d.GetProjectNoPerspec(cx,cy,cz);

	float pcx=cr3d.tmpresx;
	float pcy=cr3d.tmpresy;
	float pcz=cr3d.tmpresz;
	depth=cr3d.tmpresz;

	// normal
	cr3d.GetProjectNoPerspec(cx+v4x,cy+v4y,cz+v4z);

	float pvecx=cr3d.tmpresx;
	float pvecy=cr3d.tmpresy;
	float pvecz=cr3d.tmpresz;

	float normpc=(float)Math.sqrt(pcx*pcx+pcy*pcy+pcz*pcz);
	if (normpc==0) normpc=1;

	// Dot product of the reversed projected normal with the centre's position, divided by the
	// centre's distance. Positive means the facet faces the viewer.
	scalarprod=(pcx-pvecx)*pcx+(pcy-pvecy)*pcy+(pcz-pvecz)*pcz;
	scalarprod/=normpc;

	// Facets that are not visible keep whatever colour they had before.
	if (scalarprod>0) {
	  // visible: shade the facet color by its orientation

      float rr=cr3d.cols[colindex][0].getRed();
      float gg=cr3d.cols[colindex][0].getGreen();
      float bb=cr3d.cols[colindex][0].getBlue();

      // rr +-100; gg +-100; bb +-100
      float tmpcoeff;
      // For example, scalarprod 1 gives +150, 0.25 gives 0 and 0 gives -50 on each channel. The
      // clamps below keep the result in 0..255, which Color requires.
      tmpcoeff=(float)(scalarprod*2-0.5);
      rr+=100*(tmpcoeff);
      gg+=100*(tmpcoeff);
      bb+=100*(tmpcoeff);

      if (rr>255) rr=255;
      if (gg>255) gg=255;
      if (bb>255) bb=255;

      if (rr<0) rr=0;
      if (gg<0) gg=0;
      if (bb<0) bb=0;

	  color=new Color((int)rr,(int)gg,(int)bb);
	}

	// Scaled only after the colour is chosen. From here on, scalarprod holds 20 times the shading
	// value.
	scalarprod*=20;

  }

}
