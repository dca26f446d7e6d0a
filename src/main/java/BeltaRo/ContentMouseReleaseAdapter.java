/*
 * Forwards mouse-release events to the applet's content3d, like the inline release adapter in
 * initComponents.
 */
package BeltaRo;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

final class ContentMouseReleaseAdapter extends MouseAdapter {
	public void mouseReleased(MouseEvent event) {
		applet.content3d.mouseReleased(event);
	}

	ContentMouseReleaseAdapter(final AMJava3DView applet) {
		this.applet = applet;
	}

	private final AMJava3DView applet;

}
