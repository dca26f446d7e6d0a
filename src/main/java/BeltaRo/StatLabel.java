/*
 * Draws a statistics legend entry: a 16-pixel swatch in the owner's base colour for colindex,
 * outlined black, followed by its text.
 */
package BeltaRo;

import java.awt.Color;
import java.awt.Graphics;

/*
 * class that defines a statistics label.
 */
public class StatLabel {
	String text = new String("N/A");
	int colindex = 0;

	public void Paint(jcontent3d owner, Graphics g, int x, int y) {
		g.setColor(owner.cr3d.cols[colindex][0]);
		g.fillRect(x, y, 16, 16);
		g.setColor(Color.black);
		g.drawRect(x, y, 16, 16);
		g.drawString(text, x + 24, y + 13);
	}
}
