package BeltaRo;

//*************************************************************************************************************
// 3D Java Viewer: for axis text
//*************************************************************************************************************
public class Axis3D {

  // the axis texts
  String text;

  // the maximum range
  String max;

  /**
   * Both texts start as "N/A", so neither is null after construction.
   */
  public Axis3D() {
	text=new String("N/A");
	max=new String("N/A");
  }

}
