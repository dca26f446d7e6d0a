/*
 * Shows a 3D scatter plot of points, triangular facets and text labels inside a gridded cube on a
 * Swing panel. The scene comes from one of two loaders: GetStream parses a text model with one
 * keyword per line, and OpenFile copies the built-in AMData model when the constructor gets a null
 * model name. Either one must fill the arrays before paint runs with owner.loaded true. Each paint
 * passes the view angles, pan offsets and perspective to the Projector, draws the cube and axes,
 * then sorts points, labels and facets by descending depth and draws them in that order, merging
 * the three sorted lists. The mouse methods change these shared view fields and the fast flag,
 * which skips sorting and detail during a drag. A Swing timer started by GetStream advances the
 * angles while autostart is nonzero.
 */
package BeltaRo;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Composite;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.StreamTokenizer;
import java.util.Arrays;
import java.util.Comparator;
import java.util.TimerTask;

import javax.swing.JPanel;
import javax.swing.Timer;

/**
 * The class implements no listener interface, so its mouse methods take effect only when the code
 * that owns the panel calls them.
 */
public class jcontent3d extends JPanel
{
  /**
   * Built in the constructor with this panel. It takes the projection settings at the start of
   * every paint and holds the colour table cols that NBRCOLORS and COLOR fill.
   */
  Projector cr3d;
  /**
   * These five display switches hold 1 or 0, copied from the constructor's booleans, and paint
   * tests them with == 1 or == 0.
   */
  int showhull;
  int translucent;
  int showpoints;
  int showlabels;
  int showlines;
  /**
   * Mouse position at the last press, or at the last change of drag mode. Stays -1 until the first
   * press.
   */
  int lastpressx;
  int lastpressy;
   
  /**
   * View angles as they were at the last press. A rotation drag sets teta1 and teta2 to these plus
   * an offset measured from that press, so the offset does not build up from event to event.
   */
  float orgteta1;
  float orgteta2;
  /**
   * Angles passed to the Projector on every paint. The timer adds to them, and rotation drags
   * replace them.
   */
  float teta1;
  float teta2;
  
    
  /**
   * Light tints for the cube grid and its small arrows. Each channel starts at 200, with one
   * channel raised by 8 and the other two lowered by 24, so blue is (176,176,208).
   */
  Color VERYGRAYBLUE;
  Color VERYGRAYGREEN;
  Color VERYGRAYRED;
  /**
   * Dark shades, 128 in one channel, for the three axis lines, their arrowheads and their
   * captions.
   */
  Color RED;
  Color GREEN;
  Color BLUE;

  
  /**
   * Scratch corners of one triangle. The float arrays take the projector output and the int arrays
   * are what fillPolygon needs. PaintCube and the facet loops overwrite them for every triangle.
   */
  float x3d[];
  float y3d[];
  int ux3d[];
  int uy3d[];
  /**
   * One flag per axis, cleared and then set by PaintCube when a face along that axis is visible.
   * An axis arrow is drawn only while its flag is 1.
   */
  char arrowmustbedrawn[];
  
  /**
   * Fourth argument of Projector.SetPoints, fixed at 300 in the constructor.
   */
  float dscreen;
  /**
   * 1 during most drags and 0 after release. While it is 1, paint keeps the previous point order
   * without new depths, skips labels and the footer captions, and draws facets without
   * translucency.
   */
  int fast;
  
  
  /**
   * After a full paint these arrays are in descending depth order, not file order. Facets hold
   * Point3D references rather than indexes, so sorting pointsvec leaves each facet attached to its
   * own vertices.
   */
  Point3D pointsvec[];
  Facet3D facetsvec[];
  Label3D labelsvec[];
  StatLabel statlabelsvec[];
    
  /**
   * Element counts used by every loop in paint. Each one is set together with its array, by a
   * count keyword or by OpenFile.
   */
  int nbrpoints;
  int nbrfacets;
  int nbrlabels;
  
  /**
   * Supplies the loaded flag that gates painting and rotation, the tickcount used by the loading
   * animation, and SetClustersEnabled.
   */
  AMJava3DView owner;
 
  /**
   * While false, paint calls ComputeOrtho on every facet in each frame that shows the hull.
   */
  boolean orthocomputed;
 
  /**
   * Drag modifier bits from mouseDragged: 1 for shift (pan), 2 for alt (perspective), 3 for both.
   * 0 or 3 rotates.
   */
  int dragmode;
   
  /**
   * Pan offset in pixels, added to the projection centre. Snapped back to 0 when within 5 pixels.
   */
  int decalx;
  int decaly;
  
  /**
   * Perspective factor passed to SetPoints. Kept between 0 and 1.6, and snapped to exactly 1.0
   * when within 0.1 of it.
   */
  float perspec;
  
  /**
   * One-shot flag. Each drag sets it and the next paint clears it after drawing the footer, so the
   * footer shows only on frames caused by a drag.
   */
  int paintfooter;

  /**
   * Width passed to every DrawLabel call.
   */
  int labelsizex;
  /**
   * Three axis captions. Index 0, 1 and 2 belong to the arrows drawn along z, y and x, and A
   * records in the stream fill them.
   */
  Axis3D axis[];
    
  /**
   * Drawn near the shared axis corner. Shows N/A until a MIN record replaces it.
   */
  String minvalaxisstring;
  int pointstype;
  
  /**
   * Ring buffer of the start times of the last 20 paints, used by PaintFooter to estimate the
   * frame rate. curtickcount counts paints since the last mouse release and selects the slot to
   * write.
   */
  int tickcount[];
  int curtickcount;
  final int slideaveragetick=20;
  
  /**
   * Running average of paint time in milliseconds. It starts at 500 and sets the auto-rotate
   * delay.
   */
  int lastmillistodraw=500;
  
  
  /**
   * Set to 1 by the INCLUDEIDS keyword. P records read a name field only when this is already set,
   * so the keyword must come before the points.
   */
  int INCLUDEIDS=0;
  /**
   * Only counts when INCLUDEIDS is also set. GetStream clears it at the end of the stream
   * otherwise.
   */
  int INCLUDEANNOT=0;
  /**
   * Number of static labels, from the STATICLABELS keyword. paint draws them only when this is
   * above 0.
   */
  int STATICLABELS=0;
  /**
   * 0 turns auto-rotation off. Any other value is the lowest timer delay in milliseconds.
   * mousePressed sets it back to 0.
   */
  int autostart=0;
  /**
   * Amount added to teta1 on each rotation tick. teta2 gets a tenth of it.
   */
  float angularstep=0.05f;
  
  Font bigfont= new Font("Arial",Font.BOLD,12);
  Font smallfont= new Font("Arial",Font.PLAIN,10);
  
  /**
   * Stays null until GetStream finishes reading a stream.
   */
  Timer rotatetimer;
  
  /**
   * Sets defaults and the display switches. Only a null modelname loads data here, through
   * OpenFile. Any other name is just printed, and the arrays stay empty until GetStream is called.
   */
  public jcontent3d(
		    AMJava3DView theowner, 
		    boolean theshowhulls, 
		    boolean thetranslucent,
		    boolean theshowpoints, 
		    boolean theshowlabels, 
		    boolean theshowlines, 
		    String  modelname,
		    int thepointstype
		    ) 
    {
      System.out.println("Model Name:"+modelname);
      paintfooter=0;
      orthocomputed=false;
      // One slot per paint in the sliding window, so the frame-rate estimate covers 20 paints.
      tickcount= new int[slideaveragetick];
       
      pointstype=thepointstype;

      if (theshowlines==true) showlines=1;
      else showlines=0;
      if (theshowhulls==true) showhull=1;
      else showhull=0;
      if (thetranslucent==true) translucent=1;
      else translucent=0;
      if (theshowpoints==true) 
	{
	  showpoints=1;
	}
      else showpoints=0;
      
      if (theshowlabels==true) 
	{
	  showlabels=1;
	}
      else showlabels=0;

      // Each of the three axes starts with an Axis3D, so PaintCube can draw captions even when the
      // stream has no A records.
      minvalaxisstring = new String("N/A");
      axis= new Axis3D[3];
      for (int i=0; i <3;i++)
	axis[i]= new Axis3D();
	  
      dragmode=0;
      decaly=0;
      decalx=0;
      perspec=1.0f;
      owner =theowner;
      nbrpoints=0;
      nbrlabels=0;
      nbrfacets=0;
      // Empty until a count keyword or the built-in model replaces them, so paint can sort them.
      pointsvec= new Point3D[0];
      facetsvec= new Facet3D[0];
      labelsvec= new Label3D[0];
      labelsizex=60;
      // The projector keeps a reference to this panel.
      cr3d =new Projector(this);
      // -1 marks that no press has happened yet.
      lastpressx=-1;
      lastpressy=-1;
      teta2=0;
      teta1=0;
      fast=0;
      VERYGRAYBLUE =new Color(200-24,200-24,200+8);
      VERYGRAYGREEN=new Color(200-24,200+8,200-24);
      VERYGRAYRED  =new Color(200+8,200-24,200-24);
      BLUE =new Color(0,0,128);
      GREEN=new Color(0,128,0);
      RED  =new Color(128,0,0);
      
      // Fixed value. Nothing in this class changes it after construction.
      dscreen=300;
      x3d= new float[3];
      y3d= new float[3];
      ux3d= new int[3];
      uy3d= new int[3];
      arrowmustbedrawn= new char[3];

	// The built-in model is loaded during construction, before the panel can paint.
	if (modelname==null)
	{
	    OpenFile();
	}
  }
    
  /**
   * Reads a line-based model. Each line starts with a keyword. Count keywords must come before the
   * records they size: NBRPOINTS before P, F and PTAR; NBRFACETS before F; NBRLABELS before L;
   * STATICLABELS before SL; NBRCOLORS before COLOR. Otherwise the record indexes an empty, null
   * or undersized array. A count keyword that appears twice replaces its array.
   */
  public void GetStream(
	  InputStream is)
	  throws Exception
      {
 
	  // curpoint, curface and curstatlabel go up once per complete P, F and SL record, in file
	  // order. An L record instead names its own slot.
	  int curpoint=0;
	  int curface=0;
	  int curlabel=0;
	  int curaxis=0;
	  int curstatlabel=0;
	  
	  String idname;
	  boolean debuginput;
	  debuginput=false;
	  
	  
	  // Numbers come back as TT_NUMBER with nval. Words and quoted strings come back in sval, and
	  // a quoted token has type '"'. End-of-line tokens mark record boundaries, and text after '#'
	  // is skipped up to the end of the line.
	  StreamTokenizer st =new StreamTokenizer(new BufferedReader(new InputStreamReader(is)));
	  st.eolIsSignificant(true);
	  st.commentChar('#');
	  st.quoteChar('"');
	  
	  
	  // Becomes 1 only at TT_EOF. An IOException also leaves the loop, through the catch below.
	  int done =0;
	  try {
	      while (done==0)
		  {
		      switch (st.nextToken())
			  {
			  // PrepareGradient runs exactly once, after every record has been read, so it sees
			  // the final colour table.
			  case StreamTokenizer.TT_EOF:
			      done=1;
			      is.close();
			      cr3d.PrepareGradient();
			      break;
			  // A number at the start of a line is ignored. Its line-end token then falls to the
			  // default case.
			  case StreamTokenizer.TT_NUMBER:
			      break;
			  case StreamTokenizer.TT_WORD:
			      idname=st.sval;
			      if (idname.compareTo("P")==0)
				  {
				      //Value should be the color
				      st.nextToken();
				      // These early breaks leave the switch, not the loop. The rest of a short
				      // line is then read as new tokens, so its numbers are skipped, and the
				      // record counter is not advanced.
				      if (st.ttype==StreamTokenizer.TT_EOL || st.ttype==StreamTokenizer.TT_EOF)
					  {
					      System.out.println("Unable to decode P col"+st.sval);
					      break;
					  }
				      // Numeric fields arrive as doubles. The int cast drops the fraction toward
				      // zero, so 2.9 becomes colour 2.
				      pointsvec[curpoint].colindex=(int)st.nval; 
				      
				      
				      //Value shodud be X
				      st.nextToken();
				      if (st.ttype==StreamTokenizer.TT_EOL || st.ttype==StreamTokenizer.TT_EOF)
					  {
					      System.out.println("Unable to decode P X"+st.sval);
					      break;
					  }
				      pointsvec[curpoint].x=(float)st.nval; 
				      
				      
				      //Value should be Y
				      st.nextToken();
				      if (st.ttype==StreamTokenizer.TT_EOL || st.ttype==StreamTokenizer.TT_EOF)
					  {
					      System.out.println("Unable to decode P Y"+st.sval);
					      break;
					  }
				      pointsvec[curpoint].y=(float)st.nval; 
				      
				      //Value should be W
				      st.nextToken();
				      if (st.ttype==StreamTokenizer.TT_EOL || st.ttype==StreamTokenizer.TT_EOF)
					  {
					      System.out.println("Unable to decode P W"+st.sval);
					      break;
					  }
				      pointsvec[curpoint].z=(float)st.nval; 
				      
				  // The name comes from sval, so it must be an unquoted word or a quoted string.
				  // The annotation that follows is read only when both flags are set.
				  if (INCLUDEIDS>=1)
				      {
					  //Value should be Name
					  st.nextToken();
					  if (st.ttype==StreamTokenizer.TT_EOL || st.ttype==StreamTokenizer.TT_EOF)
					      
					      {
						  System.out.println("Unable to decode P Name"+st.sval);
						  break;
					      }
					  pointsvec[curpoint].geneID= new String(st.sval); 
					  
					  if (INCLUDEANNOT>=1)
					      {
						  //Value should be Annot
						  st.nextToken();
						  if (st.ttype==StreamTokenizer.TT_EOL || st.ttype==StreamTokenizer.TT_EOF)
						      
						      {
							  System.out.println("Unable to decode P Annot"+st.sval);
							  break;
						      }
						  // An empty quoted annotation leaves geneAnnot as it was.
						  if (st.sval.length()>0)
						      {
							  pointsvec[curpoint].geneAnnot= new String(st.sval);
						      }
					      }
				      }
				  //skip until end of line
				  while (!(st.ttype==StreamTokenizer.TT_EOL || st.ttype==StreamTokenizer.TT_EOF)) st.nextToken();
				  // Reached only when every field was present, so curpoint counts full P lines
				  // only.
				  curpoint++;
				  
				  }
			      else if (idname.compareTo("F")==0)
				  {
				      st.nextToken();
				      if (st.ttype==StreamTokenizer.TT_EOL || st.ttype==StreamTokenizer.TT_EOF)
					  {
					      System.out.println("Unable to decode F col"+st.sval);
					      break;
					  }
				      
				      
				      facetsvec[curface].colindex=(int)st.nval; 
				      
				      //Value should be P0
				      st.nextToken();
							      if (st.ttype==StreamTokenizer.TT_EOL || st.ttype==StreamTokenizer.TT_EOF)
					  {
					      System.out.println("Unable to decode F P0"+st.sval);
					      break;
					  }
				      
				      // Vertex numbers are turned into references to existing Point3D objects at
				      // read time. The NBRPOINTS array must therefore exist, and each index must
				      // be below nbrpoints.
				      facetsvec[curface].p0 =pointsvec[(int)st.nval]; 
				      
				      
				      //Value should be P1
				      st.nextToken();
				      if (st.ttype==StreamTokenizer.TT_EOL || st.ttype==StreamTokenizer.TT_EOF)
					  {
					      System.out.println("Unable to decode F P1"+st.sval);
					      break;
					  }
				      facetsvec[curface].p1 =pointsvec[(int)st.nval]; 
				      
				      //Value should be P2 
				      st.nextToken();
				      if (st.ttype==StreamTokenizer.TT_EOL || st.ttype==StreamTokenizer.TT_EOF)
					  {
					      System.out.println("Unable to decode F P2"+st.sval);
					      break;
					  }
				      facetsvec[curface].p2 =pointsvec[(int)st.nval]; 
				      
				      //skip until end of line
				      while (!(st.ttype==StreamTokenizer.TT_EOL || st.ttype==StreamTokenizer.TT_EOF)) st.nextToken();
				      
				      curface++;
				      
				  }
			      else if (idname.compareTo("L")==0)
				  {
				      //Value should be the label
				      st.nextToken();
				      if (st.ttype==StreamTokenizer.TT_EOL || st.ttype==StreamTokenizer.TT_EOF)
					  {
					      System.out.println("Unable to decode L curlabel"+st.sval);
					      break;
					  }
				      // The record's first number picks the label slot. L lines can come in any
				      // order, and a repeated index overwrites the earlier label.
				      curlabel = (int)st.nval; 
	
				      labelsvec[curlabel].colindex=curlabel; 
				      
				      //Value should be P0.x
				      st.nextToken();
				      if (st.ttype==StreamTokenizer.TT_EOL || st.ttype==StreamTokenizer.TT_EOF)
					  {
					      System.out.println("Unable to decode L P0x"+st.sval);
					      break;
					  }
				      labelsvec[curlabel].p0.x = (float)st.nval; 
				      //Value should be P0.y
				      st.nextToken();
							      if (st.ttype==StreamTokenizer.TT_EOL || st.ttype==StreamTokenizer.TT_EOF)
					  {
					      System.out.println("Unable to decode L P0y"+st.sval);
					      break;
					  }
				      labelsvec[curlabel].p0.y = (float)st.nval; 
				  //Value should be P0.z
				      st.nextToken();
				      if (st.ttype==StreamTokenizer.TT_EOL || st.ttype==StreamTokenizer.TT_EOF)
					  {
					      System.out.println("Unable to decode L P0z"+st.sval);
					      break;
					  }
				      labelsvec[curlabel].p0.z = (float)st.nval; 
				  
				  //Value should be P1.x
				      st.nextToken();
				      if (st.ttype==StreamTokenizer.TT_EOL || st.ttype==StreamTokenizer.TT_EOF)
					  {
					      System.out.println("Unable to decode L P1x"+st.sval);
					      break;
					  }
				      labelsvec[curlabel].p1.x = (float)st.nval; 
				      //Value should be P1.y
				      st.nextToken();
				      if (st.ttype==StreamTokenizer.TT_EOL || st.ttype==StreamTokenizer.TT_EOF)
					  {
					      System.out.println("Unable to decode L P1y"+st.sval);
					      break;
					  }
				      labelsvec[curlabel].p1.y = (float)st.nval; 
				  //Value should be P1.z
				      st.nextToken();
				      if (st.ttype==StreamTokenizer.TT_EOL || st.ttype==StreamTokenizer.TT_EOF)
					  {
					      System.out.println("Unable to decode L 10z"+st.sval);
					      break;
					  }
				      labelsvec[curlabel].p1.z = (float)st.nval; 
				  
				      
				      // Only the first token after the six coordinates becomes the text, and later
				      // words on the line are dropped. If that token is a number or the line ends,
				      // sval is null and StringBuffer appends the four characters null.
				      StringBuffer tmpbuf= new StringBuffer();
				      st.nextToken();
				      tmpbuf.append(st.sval);
				       //skip until end of line
				       while (!(st.ttype==StreamTokenizer.TT_EOL || st.ttype==StreamTokenizer.TT_EOF)) st.nextToken();
				       labelsvec[curlabel].text= new String(tmpbuf.toString());
				     
				  }
			      else if (idname.compareTo("A")==0)
				  {
				      //Value should the axis id
				      st.nextToken();
				      if (st.ttype==StreamTokenizer.TT_EOL || st.ttype==StreamTokenizer.TT_EOF)
					  {
					      System.out.println("Unable to decode A index"+st.sval);
					      break;
					  }
				      // The axis index must be 0, 1 or 2, the size of the axis array.
				      curaxis = (int)st.nval; 
				      
				      //Value should be the max
				      st.nextToken();
				      if (st.ttype==StreamTokenizer.TT_EOL || st.ttype==StreamTokenizer.TT_EOF)
					  {
					      System.out.println("Unable to decode A Max"+st.sval);
					      break;
					  }
				      // The value stays a double in the caption, so a max of 5 is shown as [5.0].
				      axis[curaxis].max = new String("["+st.nval+"]"); 				      
				      

				      //Value should be the text
				      st.nextToken();
				      if (st.ttype==StreamTokenizer.TT_EOL || st.ttype==StreamTokenizer.TT_EOF)
					  {
					      System.out.println("Unable to decode A Text"+st.sval);
					      break;
					  }
				      axis[curaxis].text = new String(st.sval); 				      
				      
				      //skip until end of line
				      while (!(st.ttype==StreamTokenizer.TT_EOL || st.ttype==StreamTokenizer.TT_EOF)) st.nextToken();
				      
				  }

			      else if (idname.compareTo("NBRPOINTS")==0)
				  {
				      //Value should be nbr points
				      st.nextToken();
				      if (st.ttype==StreamTokenizer.TT_EOL || st.ttype==StreamTokenizer.TT_EOF)
					  {
					      System.out.println("Unable to decode NBRPOINTS "+st.sval);
					      break;
					  }
				      
				      
				      
				      // A fractional count is truncated. Every slot gets a fresh Point3D so that P
				      // and PTAR records can set fields on it directly.
				      nbrpoints = (int)st.nval; 
				      pointsvec= new Point3D[nbrpoints];
				      for (int i=0;i<nbrpoints;i++)
					  pointsvec[i]= new Point3D();
				      
				      //skip until end of line
		      while (!(st.ttype==StreamTokenizer.TT_EOL || st.ttype==StreamTokenizer.TT_EOF)) st.nextToken();
				  }


			      else if (idname.compareTo("INCLUDEIDS")==0)
				  {
				      System.out.println("Include IDs true");
				      
				      // Affects only the P lines that follow this keyword.
				      INCLUDEIDS=1;
				      
				      //skip until end of line
		      while (!(st.ttype==StreamTokenizer.TT_EOL || st.ttype==StreamTokenizer.TT_EOF)) st.nextToken();
				  }


			      else if (idname.compareTo("INCLUDEANNOT")==0)
				  {
				      System.out.println("INCLUDEANNOT true");
				      
				      INCLUDEANNOT=1;
				      
				      //skip until end of line
		      while (!(st.ttype==StreamTokenizer.TT_EOL || st.ttype==StreamTokenizer.TT_EOF)) st.nextToken();
				  }


			      else if (idname.compareTo("NBRFACETS")==0)
				  {
				      //Value should be nbr facets 
				      st.nextToken();
				      if (st.ttype==StreamTokenizer.TT_EOL || st.ttype==StreamTokenizer.TT_EOF)
					  {
					      System.out.println("Unable to decode NBRFACETS "+st.sval);
					      break;
					  }
				      
				      
				      
				      nbrfacets = (int)st.nval; 
				      facetsvec= new Facet3D[nbrfacets];
				      for (int i=0;i<nbrfacets;i++)
					  facetsvec[i]= new Facet3D();
				      
				      //skip until end of line
		      while (!(st.ttype==StreamTokenizer.TT_EOL || st.ttype==StreamTokenizer.TT_EOF)) st.nextToken();
				  }


			      else if (idname.compareTo("SL")==0)
				  {
				      //Value should be the color
				      st.nextToken();
				      if (st.ttype==StreamTokenizer.TT_EOL || st.ttype==StreamTokenizer.TT_EOF)
					  {
					      System.out.println("Unable to decode SL curlabel"+st.sval);
					      break;
					  }
				      // Static labels fill their slots in order of appearance. The STATICLABELS
				      // count line must come first.
				      statlabelsvec[curstatlabel].colindex = (int)st.nval; 
				      
				      //Value should be the text
				      StringBuffer tmpbuf= new StringBuffer();
				      st.nextToken();
				      tmpbuf.append(st.sval);
				       //skip until end of line
				       while (!(st.ttype==StreamTokenizer.TT_EOL || st.ttype==StreamTokenizer.TT_EOF)) st.nextToken();
				       statlabelsvec[curstatlabel].text= new String(tmpbuf.toString());
				      curstatlabel++;
				  }

			      
			      else if (idname.compareTo("PTAR")==0)
				  {
				      //Value should be the Point id
				      st.nextToken();
				      if (st.ttype==StreamTokenizer.TT_EOL || st.ttype==StreamTokenizer.TT_EOF)
					  {
					      System.out.println("Unable to decode PTAR "+st.sval);
					      break;
					  }
				      
				      
				      
				      // The first number names the point and the second is stored as its target
				      // index. Both refer to file order, as pointsvec stands while reading.
				      int curtargetpoint = (int)st.nval; 
				      
				      //Value should be the target point
				      st.nextToken();
				      if (st.ttype==StreamTokenizer.TT_EOL || st.ttype==StreamTokenizer.TT_EOF)
					  {
					      System.out.println("Unable to decode PTAR "+st.sval);
					      break;
					  }
				      
				      pointsvec[curtargetpoint].target=(int)st.nval;
				      
				      
				      //skip until end of line
				      while (!(st.ttype==StreamTokenizer.TT_EOL || st.ttype==StreamTokenizer.TT_EOF)) st.nextToken();
				      System.out.println("STATICLABELS "+STATICLABELS+" Read");
				      
				  }

			      
			      
			      else if (idname.compareTo("STATICLABELS")==0)
				  {
				      //Value should be the number of static labels
				      st.nextToken();
				      if (st.ttype==StreamTokenizer.TT_EOL || st.ttype==StreamTokenizer.TT_EOF)
					  {
					      System.out.println("Unable to decode NBRFACETS "+st.sval);
					      break;
					  }
				      
				      
				      
				      // Besides sizing the array, this count controls how many static labels
				      // PaintStaticLabels draws.
				      STATICLABELS = (int)st.nval; 
				      statlabelsvec= new StatLabel[STATICLABELS];
				      for (int i=0;i<STATICLABELS;i++)
					  statlabelsvec[i]= new StatLabel();
				      
				      //skip until end of line
				      while (!(st.ttype==StreamTokenizer.TT_EOL || st.ttype==StreamTokenizer.TT_EOF)) st.nextToken();
				      System.out.println("STATICLABELS "+STATICLABELS+" Read");
				      
				  }

			      
			      else if (idname.compareTo("MIN")==0)
				  {
				      //Value should be the axis minimum
				      st.nextToken();
				      if (st.ttype==StreamTokenizer.TT_EOL || st.ttype==StreamTokenizer.TT_EOF)
					  {
					      System.out.println("Unable to decode MIN "+st.sval);
					      break;
					  }
				      
				      
				      
				      // Cast to float before formatting, so MIN -2 gives [-2.0].
				      minvalaxisstring = new String("["+(float)st.nval+"]"); 
				      
				      //skip until end of line
		      while (!(st.ttype==StreamTokenizer.TT_EOL || st.ttype==StreamTokenizer.TT_EOF)) st.nextToken();
				  }


			      else if (idname.compareTo("NBRCOLORS")==0)
				  {
				      //Value should be the number of colors
				      st.nextToken();
				      if (st.ttype==StreamTokenizer.TT_EOL || st.ttype==StreamTokenizer.TT_EOF)
					  {
					      System.out.println("Unable to decode NBRCOLORS "+st.sval);
					      break;
					  }
				      
				      
				      
				      // Every colour gets five slots. COLOR records fill only slot 0, which facet
				      // outlines use.
				      int nbrcolors = (int)st.nval; 
				      cr3d.cols= new Color[nbrcolors][];
				      for (int i=0;i<nbrcolors;i++)
					  cr3d.cols[i]=new Color[5];
				      
				      //skip until end of line
				      while (!(st.ttype==StreamTokenizer.TT_EOL || st.ttype==StreamTokenizer.TT_EOF)) st.nextToken();
				  }


			      else if (idname.compareTo("NBRLABELS")==0)
				  {
				      //Value should be nbr labels
				      st.nextToken();
				      if (st.ttype==StreamTokenizer.TT_EOL || st.ttype==StreamTokenizer.TT_EOF)
					  {
					      System.out.println("Unable to decode NBRLABELS "+st.sval);
					      break;
					  }
				      
				      
				      
				      nbrlabels =(int)st.nval; 
				      labelsvec= new Label3D[nbrlabels];
				      for (int i=0;i<nbrlabels;i++)
				      {
					  labelsvec[i]= new Label3D();
					  labelsvec[i].p0= new Point3D();
					  // Only p0 gets colindex -2. OpenFile gives its labels the same value, so
					  // both load paths build labels of the same shape.
					  labelsvec[i].p0.colindex=-2;
					  labelsvec[i].p1= new Point3D();
				      }
				      
				      //skip until end of line
				      while (!(st.ttype==StreamTokenizer.TT_EOL || st.ttype==StreamTokenizer.TT_EOF)) st.nextToken();
				      
				  }

			      else if (idname.compareTo("COLOR")==0)
				  {
				      //Value should be color
				      st.nextToken();
				      if (st.ttype==StreamTokenizer.TT_EOL || st.ttype==StreamTokenizer.TT_EOF)
					  {
					      System.out.println("Unable to decode color "+st.sval);
					      break;
					  }
				      
				      int colindex = (int)st.nval; 
				      
				       st.nextToken();
				       

				       //Value should be color
				       if (st.ttype==StreamTokenizer.TT_EOL || st.ttype==StreamTokenizer.TT_EOF)
					 {
					     System.out.println("Unable to decode color "+st.sval);
					     break;
					 }
				     
				       int rr = (int)st.nval;
				       
				       
				       //Value should be color
				       st.nextToken();
				       if (st.ttype==StreamTokenizer.TT_EOL || st.ttype==StreamTokenizer.TT_EOF)
					 {
					     System.out.println("Unable to decode color "+st.sval);
					     break;
					 }
				      
				       
				       int gg = (int)st.nval;
				       
				       
				       //Value should be color
				       st.nextToken();
				       if (st.ttype==StreamTokenizer.TT_EOL || st.ttype==StreamTokenizer.TT_EOF)
					 {
					     System.out.println("Unable to decode color "+st.sval);
					     break;
					 }
				      
				       
				       int bb = (int)st.nval;
				       
				       // The colour index must be below the NBRCOLORS count. java.awt.Color
				       // rejects any component outside 0 to 255 with an IllegalArgumentException.
				       cr3d.cols[colindex][0]= new Color(rr,gg,bb);
				      
				      //skip until end of line
				      while (!(st.ttype==StreamTokenizer.TT_EOL || st.ttype==StreamTokenizer.TT_EOF)) st.nextToken();
				  }


			     
			      // A word that matches no keyword ends up here. The rest of its line is then read
			      // as new tokens.
			      break;
			  default:
			      break;
			  }//end switch
    	    }
	  
      }
	  catch (IOException e)
	      {
	      }
	  
	  // The loop ends only at end of stream or on a swallowed IOException, so reaching this point
	  // without TT_EOF means the read failed. The tokenizer's text, with its line number, becomes
	  // the message.
	  if(st.ttype!=StreamTokenizer.TT_EOF)
	      {
		  throw new Exception(st.toString());
	      }
	  
	   // Annotations are read only together with names, so the annotation flag is dropped when no
	   // names were present.
	   if (INCLUDEIDS==0) INCLUDEANNOT=0;

       // Tells the owner whether point names were loaded.
       owner.SetClustersEnabled(INCLUDEIDS==1);
       // The Swing timer fires on the event thread. When autostart is 0 it only sets the 500 ms
       // delay and keeps polling. Otherwise, once the owner is loaded, it turns the view,
       // repaints, and sets the delay to twice the average paint time, but never below autostart.
       rotatetimer=	new Timer(500, 
				  new
				  ActionListener(){
				      
				      public void actionPerformed(ActionEvent evt) 
			    {
			      if (autostart==0)
				{
				  
				  rotatetimer.setDelay(500);
				  
				}
			      else
				{

				  if (owner.loaded)
				    {

				      teta1+=angularstep;
				      teta2+=angularstep*0.1;
				      repaint();
				      // Example: an average of 40 ms gives 80, which is below an autostart of 100,
				      // so the delay becomes 100. An average of 120 ms gives a delay of 240.
				      int newdelay=lastmillistodraw*2;
				      if (newdelay > autostart) 
					{
					  rotatetimer.setDelay(newdelay);
					}
				      else
					{
					  rotatetimer.setDelay(autostart);
					}
				    }
				}
			    }
				  }
				  );
				  
       rotatetimer.start();
      }
  /**
   * A java.util.TimerTask version of the rotation step. It holds the panel explicitly because it
   * is a static nested class.
   */
  private static class RotateTask extends TimerTask {
    private final jcontent3d outer;
    
    
    
    RotateTask(jcontent3d outer) {
      this.outer = outer;
    }
    @Override
    public void run() {
      // Unlike the Swing listener, this stops rotatetimer when rotation is off, and it sets the
      // delay to twice the paint time with no lower limit.
      if (outer.autostart==0)
	{
	  
	  outer.rotatetimer.stop();
	  
	}
      else
	{

	  if (outer.owner.loaded)
	    {

	      outer.teta1+=outer.angularstep;
	      outer.teta2+=outer.angularstep*0.1;
	      outer.repaint();
	      System.out.println("Time's up! "+outer.lastmillistodraw);
	      outer.rotatetimer.setDelay(outer.lastmillistodraw*2);
	    }
	}
    }
  }

  /**
   * Copies the built-in model into fresh arrays. AMData2 and PrepareCenters2 are called first,
   * because the counts and coordinates are read from tmpdata after them.
   */
  public void OpenFile()
    {
      AMData tmpdata= new AMData();
      tmpdata.AMData2();
      tmpdata.PrepareCenters2();
      nbrpoints=tmpdata.nbrpoints;
      pointsvec= new Point3D[nbrpoints];
      for (int i=0;i<nbrpoints;i++)
      {
	  pointsvec[i]= new Point3D();
	  pointsvec[i].x=(float)tmpdata.x[i];
	  pointsvec[i].y=(float)tmpdata.y[i];
	  pointsvec[i].z=(float)tmpdata.z[i];
	  pointsvec[i].colindex=tmpdata.coli[i];
	  
	      
	}
      nbrfacets=tmpdata.nbrfaces;
      facetsvec= new Facet3D[nbrfacets];
      for (int i=0;i<nbrfacets;i++)
      {
	  facetsvec[i]= new Facet3D();
	  // Facet vertex indexes from AMData are turned into references to the Point3D objects just
	  // built, as GetStream does for F records.
	  facetsvec[i].p0=pointsvec[tmpdata.p0[i]];
	  facetsvec[i].p1=pointsvec[tmpdata.p1[i]];
	  facetsvec[i].p2=pointsvec[tmpdata.p2[i]];
	  facetsvec[i].colindex=tmpdata.fcoli[i];
      }
      nbrlabels=tmpdata.nbrlabels;
      labelsvec= new Label3D[nbrlabels];
      for (int i=0;i<nbrlabels;i++)
      {
	  labelsvec[i]= new Label3D();
	  labelsvec[i].p0= new Point3D();
	  labelsvec[i].p0.colindex=-2;
	  labelsvec[i].p1= new Point3D();
	  labelsvec[i].p0.x=(float)tmpdata.x0[i];
	  labelsvec[i].p0.y=(float)tmpdata.y0[i];
	  labelsvec[i].p0.z=(float)tmpdata.z0[i];
	  labelsvec[i].p1.x=(float)tmpdata.x1[i];
	  labelsvec[i].p1.y=(float)tmpdata.y1[i];
	  labelsvec[i].p1.z=(float)tmpdata.z1[i];
	  labelsvec[i].colindex=tmpdata.labelcoli[i];
	  labelsvec[i].text=tmpdata.labelstring[i];

      }	  
     }
  
  /**
   * Draws the mode-specific first line, then the shortcut line and, once enough paints have been
   * timed, the frame rate.
   */
  public void PaintFooter(Graphics g)
    {
      switch(dragmode)
	{
	case 0://None Mode
	  g.setColor(Color.black);
	  g.drawString("Shift : move center     Alt : change perspective",10,14);
	  break;
	case 1://Shift Mode
	  
	
	  // Dark red signals that the pan or perspective differs from its default.
	  if (decalx == 0 && decaly == 0) g.setColor(Color.black);
	  else g.setColor(new Color(128,0,0));
	  
	  g.drawString("Position ("+decalx+","+decaly+")" , 10,14);
	  break;
	case 2://Alt mode
	  if (perspec == 1.0f) g.setColor(Color.black);
	  else g.setColor(new Color(128,0,0));
	    
	  // Shows one decimal digit by integer arithmetic. For perspec 1.35 the integer part is 1 and
	  // (int)13.5 % 10 is 3, so the text is Perspec (1.3).
	  g.drawString(
		       "Perspec ("+((int)perspec)+"."+
		       (((int)(perspec*10.0f))%10)
		       +")",10,14);
	  break;
	default:
	  break;
	}
      // The frame rate needs a full ring. After 25 paints the newest time is in slot (25-1)%20 = 4
      // and the oldest surviving one is in slot 25%20 = 5.
      if (curtickcount > slideaveragetick)
	{
	  
	  int millisdiff=tickcount[(curtickcount-1)%slideaveragetick]-tickcount[curtickcount%slideaveragetick];
	  
	  
	  g.setColor(Color.black);
	 
	  g.drawString("Alt+Shift : full repaint (S) key to autorotate",10,30);
	  g.setColor(Color.lightGray);
	  // Twenty paints divided by the time span. A span of 950 ms gives 20*1000/950 = 21.
	  g.drawString(""+(slideaveragetick*1000/millisdiff)+" frame(s)/seconds",10,46);
	}
      else
	{
	  g.setColor(Color.black);
	  g.drawString("Alt+Shift : full repaint (S) key to autorotate",10,30);
	  
	}
      
    }
  /**
   * Fills the panel white and draws Loading... halfway down, in a gray that pulses with the
   * owner's tick count.
   */
  public void PaintProgress(Graphics g)
    {
      
     
      // Folds the tick count into a triangle wave from 0 to 15 and back, with a period of 30
      // calls. A tick of 20 gives 20, which folds to 10.
      int curcol=owner.tickcount%30;
      if (curcol>15) curcol=30-curcol;
      
      int ww=getWidth();
      int hh=getHeight();
      g.setColor(Color.white);
      g.fillRect(0,0,ww,hh);
      // Shifting by 4 scales 0 to 15 into gray levels 0 to 240. Level 10 gives (160,160,160).
      g.setColor (new Color(curcol<<4,curcol<<4,curcol<<4));
      g.drawString("Loading...",10,(hh>>1));
      // Each call advances the owner's counter, so every repaint while loading shifts the shade.
      owner.tickcount++;
    }
  
  /**
   * Painter's algorithm. The cube is drawn first. Points, labels and facets are each sorted by
   * descending depth and then drawn by advancing through the lists together, taking the deeper
   * head each time, so nearer items cover deeper ones.
   */
  public void paint(Graphics g)
    {

      // The int cast keeps only the low bits of the clock, but the difference between two nearby
      // values stays correct, and that difference is all that is used.
      int startpaintmillis=(int)System.currentTimeMillis();
      setFont(bigfont);
      // The time is stored before the loaded check, so loading frames also fill the frame-rate
      // window.
      tickcount[curtickcount%slideaveragetick]=startpaintmillis;
      curtickcount++;
     
      int correc=getWidth();
      if (owner.loaded==false)
	{
	  PaintProgress(g);
	 return; 
	}

      // (600 - width) >> 1 centres the 600-unit layout. For an 800-pixel panel correc is -100, so
      // both centre coordinates are 400 plus the pan. The vertical centre also comes from the
      // width.
      correc=(600-correc)>>1;
      cr3d.SetPoints(300+decalx-correc,300+decaly-correc,800,dscreen,teta1,teta2,0,perspec);
      // The point style is copied on every frame, so changes to pointstype show on the next paint.
      cr3d.pointstype=pointstype;
      
      g.clearRect(0,0,getWidth(),getHeight());
      
      PaintCube(g);


      //Do the points projection and ordeing (for the painter's algorithm
      if (fast == 0)
	{
	  // Depths are recomputed only in full-quality frames. During a drag, the order from the last
	  // full frame is reused.
	  for (int i=0;i<nbrpoints;i++)
	    {
	      pointsvec[i].depth=cr3d.GetZValue(pointsvec[i].x,pointsvec[i].y,pointsvec[i].z);
	    }
	  // Descending depth, so the highest depth value is drawn first and ends up beneath the rest.
	  Arrays.sort(pointsvec, new Comparator(){
		  
                  public int compare(final Object o1, final Object o2) {
                      // Objects sort stably, so items of equal depth keep their previous order.
                      return Float.compare(((Point3D) o2).depth, ((Point3D) o1).depth);
                  }
	      });
	  
	}
       
      int curlabel=0;
      boolean uselabels;      
     
      // Labels are projected and sorted only in full-quality frames. During a drag, uselabels is
      // false, so labels and static labels are not drawn at all.
      if (showlabels == 1 && fast ==0)
	{
	  
	  for (int i=0;i<nbrlabels;i++)
	    {
	      // Cleared before ProjectLabel, so each label is projected again with this frame's view.
	      labelsvec[i].computed=0;
	      labelsvec[i].ProjectLabel(cr3d);
	    }
	  uselabels = true;
	  
	  Arrays.sort(labelsvec, new Comparator(){
            public int compare(final Object o1, final Object o2) {
		return Float.compare(((Label3D) o2).depth, ((Label3D) o1).depth);
            }
        });
	}
      else uselabels= false;
      //Reset the computed flag of all points
      for (int i=0;i<nbrpoints;i++)
	{
	  // Cleared every frame, before any of the ProjectPoint calls below.
	  pointsvec[i].computed=0;
	}
      
      
      if (showhull == 1)
	{
	  //Ideally projection shoukd be done only once
	  for (int i=0;i<nbrfacets;i++)
	    {
	      // A vertex shared by several facets is handed to ProjectPoint once for each facet that
	      // uses it.
	      facetsvec[i].p0.ProjectPoint(cr3d);
	      facetsvec[i].p1.ProjectPoint(cr3d);
	      facetsvec[i].p2.ProjectPoint(cr3d);
	    }
	  
	  //Compute Orthogonaliry (for shading)
	  if (orthocomputed == false)
	    {
	      // orthocomputed is never set in this class, so this runs on every hull frame.
	      for (int i=0;i<nbrfacets;i++)
		{
		  facetsvec[i].ComputeOrtho();
		}
	    }
	  
	  // paint later sorts facets by depth and fills only those whose scalarprod is positive.
	  for (int i=0;i<nbrfacets;i++)
	    {
	      //Compute visibility if necessary
	      facetsvec[i].ComputeVisibility(cr3d);         
	    }
	}
   

      // draw Labels background
      if (uselabels == true && showhull==0 && showpoints==0)
	{
	  // With no points and no hull, the sorted labels are drawn on their own, in order.
	  while (curlabel < nbrlabels)
	    {
	      labelsvec[curlabel].DrawLabel(cr3d,g,labelsizex,translucent);
	      curlabel++;
	  }   
      }

      //Paint points (for the painter algorithm
      if (showpoints==1 && !(showhull==1 && fast==0))
	{
	  if (!(showhull==1 && fast ==1))
	    {
	      for (int i=0;i<nbrpoints;i++)
		{
		  if (uselabels == true)
		    {
		      // Labels deeper than the current point are drawn first, so the point overlays them.
		      while (curlabel < nbrlabels && labelsvec[curlabel].depth>pointsvec[i].depth)
			{
			  labelsvec[curlabel].DrawLabel(cr3d,g,labelsizex,translucent);
			  curlabel++;
			}   
		    }
		  
		  cr3d.DrawOnePoint3D(pointsvec[i],g,fast);
		 		  
		}
	    }
	  // Labels nearer than every point are drawn last, on top.
	  if (uselabels == true)
	    {
	      while (curlabel < nbrlabels)
		{
		  labelsvec[curlabel].DrawLabel(cr3d,
						g,
						labelsizex,translucent);

		  curlabel++;
		}   
	    }
	}
      
      //Draw the facets

      if (showhull == 1)
	{
	  // Facets are sorted by depth again every frame, fast or not. In fast frames these depths
	  // come from the ComputeVisibility calls above.
	  Arrays.sort(facetsvec, new Comparator(){
		  public int compare(final Object o1, final Object o2) {
		      return Float.compare(((Facet3D) o2).depth, ((Facet3D) o1).depth);
		  }
	      });
	  
	  // Drag frames fill only the facets with positive scalarprod, with no outlines, labels or
	  // translucency.
	  if (fast==1)
	    {
	      for (int i=0;i<nbrfacets;i++)
		{
		  ux3d[0]=facetsvec[i].p0.xcoor;
		  uy3d[0]=facetsvec[i].p0.ycoor;
		  
		  ux3d[1]=facetsvec[i].p1.xcoor;
		  uy3d[1]=facetsvec[i].p1.ycoor;
		  
		  ux3d[2]=facetsvec[i].p2.xcoor;
		  uy3d[2]=facetsvec[i].p2.ycoor;
	
		  if (facetsvec[i].scalarprod > 0)
		    {
		      g.setColor(facetsvec[i].color);
		      
		      g.fillPolygon(ux3d,uy3d,3);
		    }
		}
	    }
	  else if (showpoints == 0)
	    {
	      // Hull without points: facets are drawn in depth order, with labels merged in by the
	      // same rule as for points.
	      for (int i=0;i<nbrfacets;i++)
		{
		  ux3d[0]=facetsvec[i].p0.xcoor;
		  uy3d[0]=facetsvec[i].p0.ycoor;
		  
		  ux3d[1]=facetsvec[i].p1.xcoor;
		  uy3d[1]=facetsvec[i].p1.ycoor;
		  
		  ux3d[2]=facetsvec[i].p2.xcoor;
		  uy3d[2]=facetsvec[i].p2.ycoor;
		  
		  
		  if (fast == 1)
		    {
		      g.setColor(cr3d.cols[facetsvec[i].colindex][0]);
		      g.drawPolygon(ux3d,uy3d,3);
		    }
		  else 
		    {
		      // Labels deeper than the facet are drawn before it, so the facet can cover them.
		      if (uselabels == true)
			{	  
			  while ((curlabel < nbrlabels) && (labelsvec[curlabel].depth>facetsvec[i].depth))
			    {
			      labelsvec[curlabel].DrawLabel(cr3d,g,labelsizex,translucent);
			      curlabel++;
			    }   
		      
			}
		      if (facetsvec[i].scalarprod > 0)
			{
			  g.setColor(facetsvec[i].color);
			  
			  // Swing hands paint a Graphics2D, which this cast needs for composites. The original
			  // composite is saved so that outlines and later items are drawn opaque again.
			  Graphics2D g2d = (Graphics2D) g;
			  Composite originalComposite = g2d.getComposite();
			  
			  if (translucent == 1)
			    {
			      // SRC_OVER at alpha 0.5 blends each facet half and half with whatever is already
			      // drawn under it.
			      g2d.setComposite(makeComposite(0.5f));
			    }
			  g2d.fillPolygon(ux3d,uy3d,3);
			  if (showlines == 1)
			    {
			      // The outline uses slot 0 of the facet's colour entry, the one filled by a COLOR
			      // record.
			      g.setColor(cr3d.cols[facetsvec[i].colindex][0]);
			      g.drawPolygon(ux3d,uy3d,3);
			    }
			  if (translucent == 1)
			    {
			      g2d.setComposite(originalComposite);
			    }
			}
		    }
		}
	      if (uselabels == true)
		{
		  while (curlabel < nbrlabels)
		    {
		      labelsvec[curlabel].DrawLabel(cr3d,g,labelsizex,translucent);
		      curlabel++;
		    }   
		}
	    }

	  else
	    {
	      // Three-way merge of facets and points, both in descending depth order. Labels are
	      // merged in ahead of each facet. The loop stops when either list runs out, and the two
	      // loops after it draw what remains.
	      int curpoint=0;
	      int curface=0;
	      
	      while (curface < nbrfacets && curpoint < nbrpoints)
		{
		  // A tie in depth goes to the point, because the comparison is strict.
		  if (facetsvec[curface].depth > pointsvec[curpoint].depth)
		    {
		      if (uselabels == true)
			{
			  while ((curlabel < nbrlabels) && (labelsvec[curlabel].depth>facetsvec[curface].depth))
			    {
			      labelsvec[curlabel].DrawLabel(cr3d,g,labelsizex,translucent);
			      curlabel++;
			    }   
		      
		  
			}
		      
		      ux3d[0]=facetsvec[curface].p0.xcoor;
		      uy3d[0]=facetsvec[curface].p0.ycoor;
		      
		      ux3d[1]=facetsvec[curface].p1.xcoor;
		      uy3d[1]=facetsvec[curface].p1.ycoor;
		      
		      ux3d[2]=facetsvec[curface].p2.xcoor;
		      uy3d[2]=facetsvec[curface].p2.ycoor;
		      
		      //Facets are drawn after the corresponding shape
		      //has nben drawn
		      if (facetsvec[curface].scalarprod > 0)
			{
			  
			  g.setColor(facetsvec[curface].color);
		  
			  Graphics2D g2d = (Graphics2D) g;
			  Composite originalComposite = g2d.getComposite();
		  
			  if (translucent == 1)
			    {
			      g2d.setComposite(makeComposite(0.5f));
			    }
			  g2d.fillPolygon(ux3d,uy3d,3);
			  if (showlines == 1)
			    {
			      g.setColor(cr3d.cols[facetsvec[curface].colindex][0]);
			      g.drawPolygon(ux3d,uy3d,3);
			    }
			  if (translucent == 1)
			    {
			      g2d.setComposite(originalComposite);
			    }
		      
			}

		      curface++;      
		    }
		  else 
		    {	      
		      //A point is drawn before the corresponding shape
		      //has been drawn
		      if (translucent ==0 && pointsvec[curpoint].colindex != -1)
			{
			  //When not translucent, only points with colindex -1 are drawn
			}
		      else
			{
			  cr3d.DrawOnePoint3D(pointsvec[curpoint],g,fast);
			}
		      
		      curpoint++;
		    }
		}
	      
	      // Leftover facets are all nearer than every point already drawn, so they are drawn on
	      // top.
	      while (curface < nbrfacets)
		{
		  ux3d[0]=facetsvec[curface].p0.xcoor;
		  uy3d[0]=facetsvec[curface].p0.ycoor;
		  
		  ux3d[1]=facetsvec[curface].p1.xcoor;
		  uy3d[1]=facetsvec[curface].p1.ycoor;
		  
		  ux3d[2]=facetsvec[curface].p2.xcoor;
		  uy3d[2]=facetsvec[curface].p2.ycoor;
		  
		  //Facets are drawn after the corresponding shape
		  //has nben drawn
		  if (facetsvec[curface].scalarprod > 0)
		    {
		  
		  g.setColor(facetsvec[curface].color);
		  
		  Graphics2D g2d = (Graphics2D) g;
		  Composite originalComposite = g2d.getComposite();
		  
		  if (translucent == 1)
		    {
		      g2d.setComposite(makeComposite(0.5f));
		    }
		  g2d.fillPolygon(ux3d,uy3d,3);
		  if (showlines == 1)
		    {
		      g.setColor(cr3d.cols[facetsvec[curface].colindex][0]);
		      g.drawPolygon(ux3d,uy3d,3);
		    }
		  if (translucent == 1)
		    {
		      g2d.setComposite(originalComposite);
		    }
		      
		    }
		  
		  curface++;      
		}
	      // Leftover points follow the same translucency filter as in the merge.
	      while (curpoint < nbrpoints)
		{
		  if (translucent ==0 && pointsvec[curpoint].colindex != -1)
		    {
		      //When not translucent, only points with colindex -1 are drawn
		    }
		    else
			{
			  cr3d.DrawOnePoint3D(pointsvec[curpoint],g,fast);
			}
		    curpoint++;
		}
	      // Labels nearer than everything else are drawn last.
	      if (uselabels == true)
		{
		  while (curlabel < nbrlabels)
		    {
		      labelsvec[curlabel].DrawLabel(cr3d,g,labelsizex,translucent);
		      curlabel++;
		    }   
		}
	    }
	}
      if (paintfooter==1)
	{
	  // Cleared before drawing, so the next paint shows no footer unless another drag sets the
	  // flag again.
	  paintfooter=0;
	  PaintFooter(g);
	}
      // Static labels appear only in full-quality frames with labels switched on, because
      // uselabels is false otherwise.
      if (STATICLABELS>0 && uselabels == true)
	{
	  PaintStaticLabels(g);
	}
      
      // Time taken by this paint, without the loading frames, which return early.
      int curmillistodraw=((int)System.currentTimeMillis())-startpaintmillis;
      
      // Weighted average, three parts old to one part new, with the division by 4 done as a shift.
      // For old 500 and new 100 it gives (1500+100)>>2 = 400.
      lastmillistodraw = (lastmillistodraw*3+curmillistodraw)>>2;
    }
  /**
   * Stacks the static labels in a column 150 pixels from the right edge.
   */
  void PaintStaticLabels(Graphics g)
  {
      int www=getWidth();

      for (int i=0;i<STATICLABELS;i++)
	  {
	      // Rows are 20 pixels apart from y = 10, so the third label sits at y = 50.
	      statlabelsvec[i].Paint(this,g,www-150,10+i*20);
	  }

  }
  /**
   * Returns a source-over composite with the given opacity. AlphaComposite.getInstance rejects
   * alpha values outside 0 to 1.
   */
  public AlphaComposite makeComposite(float alpha) {
    int type = AlphaComposite.SRC_OVER;
    return(AlphaComposite.getInstance(type, alpha));
  }
  
  /**
   * Draws a grid on each visible face of the box from -300 to 300 in x and y and from 500 to 1100
   * in z, then the three axis lines along the edges that meet at corner (-300,-300,500). A face
   * counts as visible when the projector's z value of its centre exceeds 750.
   */
  public void PaintCube(Graphics g)
    {
      //Paint the 6 faces of the cube

      arrowmustbedrawn[0]=0;
      // All three flags start at 0 each frame. Only the faces at x = -300, y = -300 and z = 500
      // set them.
      arrowmustbedrawn[1]=0;
      arrowmustbedrawn[2]=0;

      //Side Faces
	if (cr3d.GetZValue(300,0,800)>750)
	{
	    // Each loop draws 7 lines, 100 units apart: z from 500 to 1100 and y from -300 to 300.
	    g.setColor(VERYGRAYBLUE);
	    for (int i=500;i<1200;i+=100)
		{
		    cr3d.DrawOneLine3D(300,-300,i,300,300,i,g); 
		}

	    g.setColor(VERYGRAYRED);
	    for (int i=-300;i<400;i+=100)
		{
		    cr3d.DrawOneLine3D(300,i,500,300,i,1100,g); 
		}

	    //On dessine la fleche 
	    g.setColor(VERYGRAYRED);

	    // A small triangle on the face, pointing in +z, with its tip at z 900 and its base at z
	    // 850 spanning y ±10. It is drawn as an outline and then filled.
	    cr3d.GetProject(300,0,900);
	    x3d[0]=cr3d.projectx;
	    y3d[0]=cr3d.projecty;
	    
	    cr3d.GetProject(300,10,850);
	    x3d[1]=cr3d.projectx;
	    y3d[1]=cr3d.projecty;
	    
	    cr3d.GetProject(300,-10,850);
	    x3d[2]=cr3d.projectx;
	    y3d[2]=cr3d.projecty;

	    // The outline is drawn from the float coordinates truncated to int, the same values the
	    // fill uses just below.
	    g.drawLine((int)x3d[0],(int)y3d[0],(int)x3d[2],(int)y3d[2]);
	    g.drawLine((int)x3d[1],(int)y3d[1],(int)x3d[2],(int)y3d[2]);
	    g.drawLine((int)x3d[1],(int)y3d[1],(int)x3d[0],(int)y3d[0]);
	    for (int i=0;i<3;i++)
		{
		    ux3d[i]=(int)x3d[i];
		    uy3d[i]=(int)y3d[i];
		}
	    g.fillPolygon(ux3d,uy3d,3);

	    g.setColor(VERYGRAYBLUE);
	    cr3d.GetProject(300,100,800);
	    x3d[0]=cr3d.projectx;
	    y3d[0]=cr3d.projecty;
	    
	    cr3d.GetProject(300,50 ,810);
	    x3d[1]=cr3d.projectx;
	    y3d[1]=cr3d.projecty;
	    
	    cr3d.GetProject(300,50 ,790);
	    x3d[2]=cr3d.projectx;
	    y3d[2]=cr3d.projecty;
	    g.drawLine((int)x3d[0],(int)y3d[0],(int)x3d[2],(int)y3d[2]);
	    g.drawLine((int)x3d[1],(int)y3d[1],(int)x3d[2],(int)y3d[2]);
	    g.drawLine((int)x3d[1],(int)y3d[1],(int)x3d[0],(int)y3d[0]);
            
	    for (int i=0;i<3;i++)
		{ 
		    ux3d[i]=(int)x3d[i];
		    uy3d[i]=(int)y3d[i];
		}
	    g.fillPolygon(ux3d,uy3d,3);
	    
	    
	}

  // The face at x = -300 holds the edges along z and y, so it turns on arrows 0 and 1.
  if (cr3d.GetZValue(-300,0,800)>750)
      {
	  g.setColor(VERYGRAYBLUE);
	  for (int i=500;i<1200;i+=100)
	      {
		  cr3d.DrawOneLine3D(-300,-300,i,-300,300,i,g);
	      }

	  g.setColor(VERYGRAYRED);
	  for (int i=-300;i<400;i+=100)
	      {
		  cr3d.DrawOneLine3D(-300,i,500,-300,i,1100,g);
	      }
	  
	  // Flags are only set, never cleared, here. An arrow shows when at least one of its two
	  // neighbouring faces is visible.
	  arrowmustbedrawn[0]=1;
	  arrowmustbedrawn[1]=1;
	  g.setColor(VERYGRAYRED);

	  cr3d.GetProject(-300,0,900);
	  x3d[0]=cr3d.projectx;
	  y3d[0]=cr3d.projecty;
	  
	  cr3d.GetProject(-300,10,850);
	  x3d[1]=cr3d.projectx;
	  y3d[1]=cr3d.projecty;
	  
	  cr3d.GetProject(-300,-10,850);
	  x3d[2]=cr3d.projectx;
	  y3d[2]=cr3d.projecty;

	  g.drawLine((int)x3d[0],(int)y3d[0],(int)x3d[2],(int)y3d[2]);
	  g.drawLine((int)x3d[1],(int)y3d[1],(int)x3d[2],(int)y3d[2]);
	  g.drawLine((int)x3d[1],(int)y3d[1],(int)x3d[0],(int)y3d[0]);
	  for (int i=0;i<3;i++)
	      {
		  ux3d[i]=(int)x3d[i];
		  uy3d[i]=(int)y3d[i];
	      }
	  g.fillPolygon(ux3d,uy3d,3);

	  g.setColor(VERYGRAYBLUE);
	  cr3d.GetProject(-300,100,800);
	  x3d[0]=cr3d.projectx;
	  y3d[0]=cr3d.projecty;
	  
	  cr3d.GetProject(-300,50 ,810);
	  x3d[1]=cr3d.projectx;
	  y3d[1]=cr3d.projecty;
	  
	  cr3d.GetProject(-300,50 ,790);
	  x3d[2]=cr3d.projectx;
	  y3d[2]=cr3d.projecty;
	  g.drawLine((int)x3d[0],(int)y3d[0],(int)x3d[2],(int)y3d[2]);
	  g.drawLine((int)x3d[1],(int)y3d[1],(int)x3d[2],(int)y3d[2]);
	  g.drawLine((int)x3d[1],(int)y3d[1],(int)x3d[0],(int)y3d[0]);
            
	  for (int i=0;i<3;i++)
	      { 
		  ux3d[i]=(int)x3d[i];
		  uy3d[i]=(int)y3d[i];
	      }
	  g.fillPolygon(ux3d,uy3d,3);
	  

      }


      // The face at y = -300 holds the edges along z and x, so it turns on arrows 0 and 2.
      if (cr3d.GetZValue(0,-300,800)>750)
	{
	    g.setColor(VERYGRAYRED);
	    for (int i=-300;i<400;i+=100)
		{
		    cr3d.DrawOneLine3D(i,-300,500,i,-300,1100,g);
		}

	    g.setColor(VERYGRAYGREEN);
	    for (int i=500;i<1200;i+=100)
		{
		    cr3d.DrawOneLine3D(300,-300,i,-300,-300,i,g);
		}

	    arrowmustbedrawn[0]=1;
	    arrowmustbedrawn[2]=1;
	
	    g.setColor(VERYGRAYRED);

	    cr3d.GetProject(0,-300,900);
	    x3d[0]=cr3d.projectx;
	    y3d[0]=cr3d.projecty;
	    
	    cr3d.GetProject(-10,-300,850);
	    x3d[1]=cr3d.projectx;
	    y3d[1]=cr3d.projecty;
	    
	    cr3d.GetProject(10,-300,850);
	    x3d[2]=cr3d.projectx;
	    y3d[2]=cr3d.projecty;

	    g.drawLine((int)x3d[0],(int)y3d[0],(int)x3d[2],(int)y3d[2]);
	    g.drawLine((int)x3d[1],(int)y3d[1],(int)x3d[2],(int)y3d[2]);
	    g.drawLine((int)x3d[1],(int)y3d[1],(int)x3d[0],(int)y3d[0]);
	    for (int i=0;i<3;i++)
		{
		    ux3d[i]=(int)x3d[i];
		    uy3d[i]=(int)y3d[i];
		}
	    g.fillPolygon(ux3d,uy3d,3);

	    g.setColor(VERYGRAYGREEN);
	    cr3d.GetProject(100,-300,800);
	    x3d[0]=cr3d.projectx;
	    y3d[0]=cr3d.projecty;
	    
	    cr3d.GetProject(50 ,-300,810);
	    x3d[1]=cr3d.projectx;
	    y3d[1]=cr3d.projecty;
	    
	    cr3d.GetProject(50 ,-300,790);
	    x3d[2]=cr3d.projectx;
	    y3d[2]=cr3d.projecty;
	    g.drawLine((int)x3d[0],(int)y3d[0],(int)x3d[2],(int)y3d[2]);
	    g.drawLine((int)x3d[1],(int)y3d[1],(int)x3d[2],(int)y3d[2]);
	    g.drawLine((int)x3d[1],(int)y3d[1],(int)x3d[0],(int)y3d[0]);
            
	    for (int i=0;i<3;i++)
		{ 
		    ux3d[i]=(int)x3d[i];
		    uy3d[i]=(int)y3d[i];
		}
	    g.fillPolygon(ux3d,uy3d,3);


    
      }



      // The face at y = 300 draws its grid and markers but sets no arrow flag, because the axis
      // edges do not lie on it.
      if (cr3d.GetZValue(0,300,800)>750)
	{
	    g.setColor(VERYGRAYRED);
	    for (int i=-300;i<400;i+=100)
		{
		    cr3d.DrawOneLine3D(i,300,500,i,300,1100,g);
		}
	    
	    g.setColor(VERYGRAYGREEN);
	    for (int i=500;i<1200;i+=100)
		{
		    cr3d.DrawOneLine3D(300,300,i,-300,300,i,g);
		}
	
	    g.setColor(VERYGRAYRED);

	    cr3d.GetProject(0,300,900);
	    x3d[0]=cr3d.projectx;
	    y3d[0]=cr3d.projecty;
	    
	    cr3d.GetProject(-10,300,850);
	    x3d[1]=cr3d.projectx;
	    y3d[1]=cr3d.projecty;
	    
	    cr3d.GetProject(10,300,850);
	    x3d[2]=cr3d.projectx;
	    y3d[2]=cr3d.projecty;

	    g.drawLine((int)x3d[0],(int)y3d[0],(int)x3d[2],(int)y3d[2]);
	    g.drawLine((int)x3d[1],(int)y3d[1],(int)x3d[2],(int)y3d[2]);
	    g.drawLine((int)x3d[1],(int)y3d[1],(int)x3d[0],(int)y3d[0]);
	    for (int i=0;i<3;i++)
		{
		    ux3d[i]=(int)x3d[i];
		    uy3d[i]=(int)y3d[i];
		}
	    g.fillPolygon(ux3d,uy3d,3);

	    g.setColor(VERYGRAYGREEN);
	    cr3d.GetProject(100,300,800);
	    x3d[0]=cr3d.projectx;
	    y3d[0]=cr3d.projecty;
	    
	    cr3d.GetProject(50 ,300,810);
	    x3d[1]=cr3d.projectx;
	    y3d[1]=cr3d.projecty;
	    
	    cr3d.GetProject(50 ,300,790);
	    x3d[2]=cr3d.projectx;
	    y3d[2]=cr3d.projecty;
	    g.drawLine((int)x3d[0],(int)y3d[0],(int)x3d[2],(int)y3d[2]);
	    g.drawLine((int)x3d[1],(int)y3d[1],(int)x3d[2],(int)y3d[2]);
	    g.drawLine((int)x3d[1],(int)y3d[1],(int)x3d[0],(int)y3d[0]);
            
	    for (int i=0;i<3;i++)
		{ 
		    ux3d[i]=(int)x3d[i];
		    uy3d[i]=(int)y3d[i];
		}
	    g.fillPolygon(ux3d,uy3d,3);
	    
	    
	}




      // The face at z = 500 holds the edges along x and y, so it turns on arrows 1 and 2.
      if (cr3d.GetZValue(0,0,500)>750)
	{
	    g.setColor(VERYGRAYBLUE);
	    for (int i=-300;i<400;i+=100)
		{
		    cr3d.DrawOneLine3D(i,300,500,i,-300,500,g);
		}

	    g.setColor(VERYGRAYGREEN);
	    for (int i=-300;i<400;i+=100)
		{
		    cr3d.DrawOneLine3D(-300,i,500,300,i,500,g);
		}

	    arrowmustbedrawn[1]=1;
	    arrowmustbedrawn[2]=1;
	
	    g.setColor(VERYGRAYGREEN);

	    cr3d.GetProject(100,0,500);
	    x3d[0]=cr3d.projectx;
	    y3d[0]=cr3d.projecty;
        
	    cr3d.GetProject(50,10,500);
	    x3d[1]=cr3d.projectx;
	    y3d[1]=cr3d.projecty;
	    
	    cr3d.GetProject(50,-10,500);
	    x3d[2]=cr3d.projectx;
	    y3d[2]=cr3d.projecty;
   
	    g.drawLine((int)x3d[0],(int)y3d[0],(int)x3d[2],(int)y3d[2]);
	    g.drawLine((int)x3d[1],(int)y3d[1],(int)x3d[2],(int)y3d[2]);
	    g.drawLine((int)x3d[1],(int)y3d[1],(int)x3d[0],(int)y3d[0]);
	    for (int i=0;i<3;i++)
		{
		    ux3d[i]=(int)x3d[i];
		    uy3d[i]=(int)y3d[i];
		}
	    g.fillPolygon(ux3d,uy3d,3);

	    g.setColor(VERYGRAYBLUE);
	    cr3d.GetProject(0,100,500);
	    x3d[0]=cr3d.projectx;
	    y3d[0]=cr3d.projecty;
	    
	    cr3d.GetProject(10, 50 ,500);
	    x3d[1]=cr3d.projectx;
	    y3d[1]=cr3d.projecty;
	    
	    cr3d.GetProject(-10, 50 ,500);
	    x3d[2]=cr3d.projectx;
	    y3d[2]=cr3d.projecty;
	    g.drawLine((int)x3d[0],(int)y3d[0],(int)x3d[2],(int)y3d[2]);
	    g.drawLine((int)x3d[1],(int)y3d[1],(int)x3d[2],(int)y3d[2]);
	    g.drawLine((int)x3d[1],(int)y3d[1],(int)x3d[0],(int)y3d[0]);
            
	    for (int i=0;i<3;i++)
		{ 
		    ux3d[i]=(int)x3d[i];
		    uy3d[i]=(int)y3d[i];
		}
	    g.fillPolygon(ux3d,uy3d,3);



    
      }


      //Back Face
      if (cr3d.GetZValue(0,0,1100)>750)
	{
	    // The back face at z = 1100 gets a grid and markers only. No arrow edges lie on it.
	    g.setColor(VERYGRAYBLUE);
	    for (int i=-300;i<400;i+=100)
		{
		    cr3d.DrawOneLine3D(i,300,1100,i,-300,1100,g);
		}
	    g.setColor(VERYGRAYGREEN);
	    for (int i=-300;i<400;i+=100)
		{
		    cr3d.DrawOneLine3D(-300,i,1100,300,i,1100,g);
		}
	    
	    g.setColor(VERYGRAYGREEN);

	    cr3d.GetProject(100,0,1100);
	    x3d[0]=cr3d.projectx;
	    y3d[0]=cr3d.projecty;
        
	    cr3d.GetProject(50,10,1100);
	    x3d[1]=cr3d.projectx;
	    y3d[1]=cr3d.projecty;
	    
	    cr3d.GetProject(50,-10,1100);
	    x3d[2]=cr3d.projectx;
	    y3d[2]=cr3d.projecty;
   
	    g.drawLine((int)x3d[0],(int)y3d[0],(int)x3d[2],(int)y3d[2]);
	    g.drawLine((int)x3d[1],(int)y3d[1],(int)x3d[2],(int)y3d[2]);
	    g.drawLine((int)x3d[1],(int)y3d[1],(int)x3d[0],(int)y3d[0]);
	    for (int i=0;i<3;i++)
		{
		    ux3d[i]=(int)x3d[i];
		    uy3d[i]=(int)y3d[i];
		}
	    g.fillPolygon(ux3d,uy3d,3);

	    g.setColor(VERYGRAYBLUE);
	    cr3d.GetProject(0,100,1100);
	    x3d[0]=cr3d.projectx;
	    y3d[0]=cr3d.projecty;
	    
	    cr3d.GetProject(10, 50 ,1100);
	    x3d[1]=cr3d.projectx;
	    y3d[1]=cr3d.projecty;
	    
	    cr3d.GetProject(-10, 50 ,1100);
	    x3d[2]=cr3d.projectx;
	    y3d[2]=cr3d.projecty;
	    g.drawLine((int)x3d[0],(int)y3d[0],(int)x3d[2],(int)y3d[2]);
	    g.drawLine((int)x3d[1],(int)y3d[1],(int)x3d[2],(int)y3d[2]);
	    g.drawLine((int)x3d[1],(int)y3d[1],(int)x3d[0],(int)y3d[0]);
            
	    for (int i=0;i<3;i++)
		{ 
		    ux3d[i]=(int)x3d[i];
		    uy3d[i]=(int)y3d[i];
		}
	    g.fillPolygon(ux3d,uy3d,3);
	    

	}
      
      // The MIN caption is drawn just outside the shared corner when any axis shows, except during
      // drags.
      if (fast == 0 && (arrowmustbedrawn[0]==1 || arrowmustbedrawn[1]==1 || arrowmustbedrawn[2]==1))
	{
	    g.setColor(Color.black);
	    cr3d.GetProject(-350,-300,450);
	    g.drawString(minvalaxisstring, (int)cr3d.projectx,(int)cr3d.projecty);
    	}

      //Paint X Arrow
      if (arrowmustbedrawn[0]==1)
	{
	    g.setColor(RED);

	    // The arrow runs the whole z edge. Its head is two crossed triangles from 1050 to 1100,
	    // one in the y plane and one in the x plane, so the head stays visible from most angles.
	    cr3d.DrawOneLine3D(-300,-300,500,-300,-300,1100,g);
	    cr3d.GetProject(-300,-310,1050);
	    x3d[0]=cr3d.projectx;
	    y3d[0]=cr3d.projecty;
	    cr3d.GetProject(-300,-290,1050);
	    x3d[1]=cr3d.projectx;
	    y3d[1]=cr3d.projecty;
	    cr3d.GetProject(-300,-300,1100);
	    x3d[2]=cr3d.projectx;
	    y3d[2]=cr3d.projecty;
	    
	    for (int i=0;i<3;i++)
		{
		    ux3d[i]=(int)x3d[i];
		    uy3d[i]=(int)y3d[i];
		}
	    g.fillPolygon(ux3d,uy3d,3);
	    
	    
	    cr3d.GetProject(-310,-300,1050);
	    x3d[0]=cr3d.projectx;
	    y3d[0]=cr3d.projecty;
	    cr3d.GetProject(-290,-300,1050);
	    x3d[1]=cr3d.projectx;
	    y3d[1]=cr3d.projecty;
	    cr3d.GetProject(-300,-300,1100);
	    x3d[2]=cr3d.projectx;
	    y3d[2]=cr3d.projecty;
	    
	    for (int i=0;i<3;i++)
		{
		    ux3d[i]=(int)x3d[i];
		    uy3d[i]=(int)y3d[i];
		}
	    g.fillPolygon(ux3d,uy3d,3);
	    
	    if (fast == 0)
		{
		    // The caption is drawn 50 units past the tip, with the max value 16 pixels below it.
		    cr3d.GetProject(-300,-300,1150);
		    
		    g.drawString(axis[0].text, (int)cr3d.projectx,(int)cr3d.projecty);
		    g.drawString(axis[0].max, (int)cr3d.projectx,(int)cr3d.projecty+16);
		}		
	}
      
      
      //Paint Y arrow
      if (arrowmustbedrawn[1]==1)
	{
	    g.setColor(BLUE);

	    // Same construction along the y edge, from -300 to 300, with the head from 250 to 300.
	    cr3d.DrawOneLine3D(-300,-300,500,-300,300,500,g);
	    cr3d.GetProject(-310,250,500);
	    x3d[0]=cr3d.projectx;
	    y3d[0]=cr3d.projecty;
	    cr3d.GetProject(-290,250,500);
	    x3d[1]=cr3d.projectx;
	    y3d[1]=cr3d.projecty;
	    cr3d.GetProject(-300,300,500);
	    x3d[2]=cr3d.projectx;
	    y3d[2]=cr3d.projecty;
	    
	    for (int i=0;i<3;i++)
	    {
		ux3d[i]=(int)x3d[i];
		uy3d[i]=(int)y3d[i];
	    }
	    g.fillPolygon(ux3d,uy3d,3);
	    
	    
	    cr3d.GetProject(-300,250,510);
	    x3d[0]=cr3d.projectx;
	    y3d[0]=cr3d.projecty;
	    cr3d.GetProject(-300,250,490);
	    x3d[1]=cr3d.projectx;
	    y3d[1]=cr3d.projecty;
	    cr3d.GetProject(-300,300,500);
	    x3d[2]=cr3d.projectx;
	    y3d[2]=cr3d.projecty;
	    
	    for (int i=0;i<3;i++)
	    {
		ux3d[i]=(int)x3d[i];
		uy3d[i]=(int)y3d[i];
	    }
	    g.fillPolygon(ux3d,uy3d,3);
	    
	    
	    if (fast == 0)
	    {
		cr3d.GetProject(-300,350,450);
		g.drawString(axis[1].text, (int)cr3d.projectx,(int)cr3d.projecty);
		g.drawString(axis[1].max, (int)cr3d.projectx,(int)cr3d.projecty+16);
	    }
	}
      
      //Paint Z arrow
      if (arrowmustbedrawn[2]==1)
	{
	    g.setColor(GREEN);
	    // Same construction along the x edge, from 300 down to -300. The head points to +x at 300,
	    // and the line runs to the shared corner.
	    cr3d.DrawOneLine3D(300,-300,500,-300,-300,500,g);
	    cr3d.GetProject(250,-300,510);
	    x3d[0]=cr3d.projectx;
	    y3d[0]=cr3d.projecty;
	    cr3d.GetProject(250,-300,490);
	    x3d[1]=cr3d.projectx;
	    y3d[1]=cr3d.projecty;
	    cr3d.GetProject(300,-300,500);
	    x3d[2]=cr3d.projectx;
	    y3d[2]=cr3d.projecty;
	    
	    for (int i=0;i<3;i++)
	    {
		ux3d[i]=(int)x3d[i];
		uy3d[i]=(int)y3d[i];
	    }
	    g.fillPolygon(ux3d,uy3d,3);
	    
	    
	    cr3d.GetProject(250,-310,500);
	    x3d[0]=cr3d.projectx;
	    y3d[0]=cr3d.projecty;
	    cr3d.GetProject(250,-290,500);
	    x3d[1]=cr3d.projectx;
	    y3d[1]=cr3d.projecty;
	    cr3d.GetProject(300,-300,500);
	    x3d[2]=cr3d.projectx;
	    y3d[2]=cr3d.projecty;
	    
	    for (int i=0;i<3;i++)
	    {
		ux3d[i]=(int)x3d[i];
		uy3d[i]=(int)y3d[i];
	    }
	    g.fillPolygon(ux3d,uy3d,3);
	    
	    if (fast == 0)
	    {
		cr3d.GetProject(350,-300,450);
		g.drawString(axis[2].text, (int)cr3d.projectx,(int)cr3d.projecty);
		g.drawString(axis[2].max, (int)cr3d.projectx,(int)cr3d.projecty+16);
	    }
	}
    }
  /**
   * Stops auto-rotation and records where the press happened and the angles at that moment. It
   * then updates the point selection and repaints only if the selection changed.
   */
  public void mousePressed(MouseEvent e) 
    {
      boolean shouldberepainted=false;
      getGraphics();
      // With autostart at 0, the rotation timer only polls at its next tick.
      if (autostart>0)
	autostart=0;
      orgteta1=teta1;
      orgteta2=teta2;
      dragmode=0;
      lastpressx=e.getX();
      lastpressy=e.getY();
      int cx=e.getX();
      int cy=e.getY();
      // Without shift, a press first clears the whole selection. With shift, the existing
      // selection is kept and the hit point is toggled.
      if ((e.getModifiers() & InputEvent.SHIFT_MASK )==0)
	{
	  //Unselects all Points
	  for (int j=0;j<nbrpoints;j++)
	    {
	      if (pointsvec[j].isselected!=0) 
		{
		  shouldberepainted=true;
		}
	      pointsvec[j].isselected=0;
	    }
	  
	}

      for (int i=0;i<nbrpoints;i++)
	{
	  //If Pres is near to another point select it !
	  if (Math.abs(pointsvec[i].xcoor-cx)<5 && Math.abs(pointsvec[i].ycoor-cy)<5)
	       {
		 // Toggles only the first point whose last projected position is within 4 pixels on both
		 // axes. A press at (104,97) hits a point at (100,100), but (105,100) does not. After a
		 // full paint, first means first in depth order.
		 if (pointsvec[i].isselected==1) pointsvec[i].isselected=0;
		 else pointsvec[i].isselected=1;
		 
		 shouldberepainted=true;
		 break;
	       }
	}
      // With no hit and nothing deselected, no repaint is needed.
      if (shouldberepainted) repaint();
    }
    
    /**
     * Ends a drag. Resetting the counter restarts the frame-rate window, and clearing fast makes
     * the next paint sort and draw at full quality.
     */
    public void mouseReleased(MouseEvent e) 
    { 
      curtickcount=0;
      fast=0;
      
      repaint(); 
    }
    
    
    /**
     * Works out the modifier mode, updates pan, perspective or angles from the pointer movement,
     * and asks for a repaint that shows the footer.
     */
    public void mouseDragged(MouseEvent e) 
    {
      int newmode=0;
      // Shift adds 1 and alt adds 2, so shift+alt gives 3.
      if ((e.getModifiers() & InputEvent.SHIFT_MASK) != 0) newmode++; 
	
	  if ((e.getModifiers() & InputEvent.ALT_MASK) != 0) newmode+=2; 
	    
	    // When the modifiers change in the middle of a drag, the reference point moves to the
	    // current position, so the new mode starts with no jump.
	    if (dragmode != newmode)
	      {
		dragmode=newmode;
		lastpressx=e.getX();
		lastpressy=e.getY();
		
	      }
      // Shift+alt drags keep fast at 0, which gives the full repaint that the footer advertises.
      if (dragmode != 3) fast=1;
      float ex=e.getX();
      float ey=e.getY();
      float diffx=ex-lastpressx;
      float diffy=ey-lastpressy;
      
      
      //shift moves the center, alt changes the perspective, otherwise rotate
      switch(dragmode)
	{
	case 1://Shift pressed
	  // Pan and perspective modes move the reference point every event, so diffx and diffy are the
	  // steps since the last event. The int fields take the truncated sum.
	  decalx+=diffx;
	  decaly+=diffy;
	  
	  // Snapping makes it easy to return exactly to the centre. An offset of -4 becomes 0.
	  if (Math.abs(decalx) < 5) decalx = 0;
	  if (Math.abs(decaly) < 5) decaly = 0;
	  
	  
	  lastpressx=e.getX();
	  lastpressy=e.getY();
	  break;

	case 2: //Alt pressed
	  // Dragging up raises the perspective. 10 pixels down lowers it by 0.5.
	  perspec-=diffy*0.05;
	  if (perspec < 0.0) perspec = 0.0f;
	  if (perspec > 1.6) perspec = 1.6f;
	  // Example: 1.05 snaps to 1.0, but 1.15 stays as it is.
	  if (Math.abs(perspec-1.0) < 0.1) perspec = 1.0f;
	  lastpressx=e.getX();
	  lastpressy=e.getY();
	  break;

	  
	// Rotation measures from the press position and the angles saved at the press.
	case 0: //No shift or alt
	case 3: //shift+alt pressed
	default:
	  // 0.008726646 is π/360 radians per pixel, half a degree, so a 100-pixel drag turns the view
	  // by 50 degrees. Horizontal motion goes to teta2 and vertical motion to teta1.
	  diffx*=0.008726646f;
	  teta2=orgteta2+diffx;
	  diffy*=0.008726646f;
	  teta1=orgteta1+diffy;
	  
	  break;
	}
      
      // Every drag event requests a footer, so the current mode and values show while dragging.
      paintfooter=1;
      repaint();
    }
  
  
}
