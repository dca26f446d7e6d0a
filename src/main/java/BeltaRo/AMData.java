package BeltaRo;

//*************************************************************************************************************
// 3D Java Viewer: one single object class
//*************************************************************************************************************
//----------------------------------------------------------------------------
//
//   There are some explainations about array of points and faces.
//   For example if you want 200 points and 1 face, you have to declare:
//
//   // for exemple 200 points
//   nbrpoints=200;
//   x=new double[nbrpoints];
//   y=new double[nbrpoints];
//   z=new double[nbrpoints];
//   coli=new int[nbrpoints];
//
//
//   // 1 face and gene geometrical definition
//   nbrfaces=1;
//   p0=new int[nbrfaces];
//   p1=new int[nbrfaces];
//   p2=new int[nbrfaces];
//   fcoli=new int[nbrfaces];
//
//   // the points belonging to this face are
//   // point 0 , point 1 & point 2.
//   p0[0]=0;
//   p1[0]=1;
//   p2[0]=2;
//
//   fcoli[0]=1;
//
//   For example we have 5 labels, 5 pointers.
//   x0=new double[5];
//   y0=new double[5];
//   z0=new double[5];
//
//   x1=new double[5];
//   y1=new double[5];
//   z1=new double[5];
//
//
//   labelcoli=new int[5];
//   labelstring=new String[5];
//
//----------------------------------------------------------------------------
public class AMData {
  /**
   * Length of x, y, z and coli. Every index stored in p0, p1 and p2 must be below it.
   */
  int nbrpoints;
  double[] x;
  double[] y;
  double[] z;
  int[] coli;

	// number,signs & colors of faces
  int nbrfaces;
  /**
   * Each face is a triangle given by three point indices, one from each of p0, p1 and p2 at the
   * same position.
   */
  int[] p0;
  int[] p1;
  int[] p2;
  int[] fcoli;

  // labels informations
  int nbrlabels;
  String[] labelstring;
  double[] x0;
  double[] y0;
  double[] z0;
  double[] x1;
  double[] y1;
  double[] z1;
  int[] labelcoli;

  /**
   * A plain method, not a constructor, so it only runs when called. It makes 200 points in two
   * random clusters and one face. Each value is rounded to float precision before being stored as
   * a double.
   */
  public void AMData2() {
	nbrpoints=200;
	x=new double[nbrpoints];
	y=new double[nbrpoints];
	z=new double[nbrpoints];
	coli=new int[nbrpoints];

	// First cluster: x and y in [-200,-100), z in [600,700), all with colour 0.
	for (int i=0;i<100;i++) {
		x[i]=(float)(-200+Math.random()*100);
		y[i]=(float)(-200+Math.random()*100);
		z[i]=(float)(600+Math.random()*100);
		coli[i]=0;
	}

	// Second cluster: x and y in [200,300), z in [800,900). Indices 100 to 149 get colour 1 and
	// 150 to 199 get colour 0.
	for (int i=100;i<200;i++) {
		x[i]=(float)(200+Math.random()*100);
		y[i]=(float)(200+Math.random()*100);
		z[i]=(float)(800+Math.random()*100);
		if (i<150)
			coli[i]=1;
		else
			coli[i]=0;
	}

	// 1 faces
	nbrfaces=1;
	p0=new int[nbrfaces];
	p1=new int[nbrfaces];
	p2=new int[nbrfaces];
	fcoli=new int[nbrfaces];

	// The face uses points 0, 1 and 2, so nbrpoints must be at least 3.
	p0[0]=0;p1[0]=1;p2[0]=2;fcoli[0]=0;
  }

  public void PrepareFaces() {
  }

  public void PrepareCenters() {
  }

  /**
   * Each label has an anchor (x0,y0,z0) and a text position (x1,y1,z1). All eight arrays must have
   * length nbrlabels.
   */
  public void PrepareCenters2() {
	// labels position definition
	// for example we have 3 labels
	nbrlabels=3;
	x0=new double[nbrlabels];
	y0=new double[nbrlabels];
	z0=new double[nbrlabels];

	x1=new double[nbrlabels];
	y1=new double[nbrlabels];
	z1=new double[nbrlabels];

	labelcoli=new int[nbrlabels];
	labelstring=new String[nbrlabels];

	// position of label point nbr 0
	x0[0]=0;
	y0[0]=0;
	z0[0]=800;

	// position of label 0
	x1[0]=0;
	y1[0]=0+200;
	z1[0]=800;

	labelcoli[0]=0;
	labelstring[0]=new String("Coucou 00000000");

	// position of label point nbr 1
	x0[1]=200;
	y0[1]=0;
	z0[1]=800;

	// position of label 1
	x1[1]=200;
	y1[1]=0+200;
	z1[1]=800;

	labelcoli[1]=1;
	labelstring[1]=new String("Coucou");


	// position of label point nbr 2
	x0[2]=-200;
	y0[2]=-200;
	z0[2]=700;

	// position of label 2
	x1[2]=-200-200;
	y1[2]=-200-200;
	z1[2]=700;

	labelcoli[2]=1;
	labelstring[2]=new String("Ext");

  }
}
