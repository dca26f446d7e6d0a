package BeltaRo;

//*************************************************************************************************************
// 3D Java Viewer: 3D point, made of a projector
//*************************************************************************************************************
public class Point3D {

  // point positions
  float x,y,z;

  // depth
  float depth;

  // color index for the point
  int colindex;

  // project coordinates
  int xcoor,ycoor;

  // computed for hi quality display (labels)
  int computed;

  // the target if the cluster is composed of several target
  int target=-1;
  String geneID=null;
  String geneAnnot=null;

  // selection flag
  char isselected=0;

  //*************************************************************************************************************
  // Project this point
  //*************************************************************************************************************
  public void ProjectPoint(Projector cr3d) {

	// The cached projection is reused until computed is set back to 0. The caller must do this
	// after the view changes.
	if (computed==1) return;

	cr3d.GetProject(x,y,z);

	xcoor=(int)(cr3d.projectx);
	ycoor=(int)(cr3d.projecty);

	// Depth comes from the projector's z buffer value for this point.
	depth=cr3d.tmpzbuffer;

	computed=1;

  }

}
