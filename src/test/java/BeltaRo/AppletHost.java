package BeltaRo;

import java.applet.AppletContext;
import java.applet.AppletStub;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;
import java.util.HashMap;
import java.util.Map;

/**
 * The applet host's part in the tests: it answers the code base and the applet parameters, and
 * calls init() as the host does.
 */
class AppletHost implements AppletStub
{
	static URL EXAMPLES;
	static
	{
		try
		{
			EXAMPLES = new File("examples").toURI().toURL();
		}
		catch(Exception e)
		{
			throw new RuntimeException(e);
		}
	}

	final URL codebase;
	final Map<String, String> params = new HashMap<String, String>();

	AppletHost(URL codebase, String... nameValues)
	{
		this.codebase = codebase;
		for (String nameValue : nameValues)
		{
			int eq = nameValue.indexOf('=');
			params.put(nameValue.substring(0, eq), nameValue.substring(eq + 1));
		}
	}

	public boolean isActive() { return true; }
	public URL getDocumentBase() { return codebase; }
	public URL getCodeBase() { return codebase; }
	public String getParameter(String name) { return params.get(name); }
	public AppletContext getAppletContext() { return null; }
	public void appletResize(int width, int height) { }

	/** A code base whose every file reads from the stream that opener gives. */
	static URL codebase(final java.util.concurrent.Callable<InputStream> opener) throws Exception
	{
		return new URL("test", "", -1, "/", new URLStreamHandler()
		{
			protected URLConnection openConnection(URL u)
			{
				return new URLConnection(u)
				{
					public void connect() { }
					public InputStream getInputStream() throws IOException
					{
						try
						{
							return opener.call();
						}
						catch(Exception e)
						{
							throw new IOException(e);
						}
					}
				};
			}
		});
	}

	/** Creates the applet and calls init() with the given code base and name=value parameters. */
	static AMJava3DView init(URL codebase, String... nameValues)
	{
		AMJava3DView applet = new AMJava3DView();
		applet.setStub(new AppletHost(codebase, nameValues));
		applet.init();
		applet.validate();
		return applet;
	}

	/** As init, with examples/ as the code base, then waits until the model is loaded. */
	static AMJava3DView start(String... nameValues) throws Exception
	{
		AMJava3DView applet = init(EXAMPLES, nameValues);
		waitLoaded(applet);
		return applet;
	}

	static void waitLoaded(AMJava3DView applet) throws Exception
	{
		for (int i = 0; i < 200 && !applet.loaded; i++)
			Thread.sleep(50);
		if (!applet.loaded)
			throw new AssertionError("model not loaded");
	}

	/** Paints the panel into an image, as Swing does on a white screen. */
	static BufferedImage paint(jcontent3d content)
	{
		BufferedImage image = new BufferedImage(content.getWidth(), content.getHeight(), BufferedImage.TYPE_INT_RGB);
		Graphics2D g = image.createGraphics();
		g.setBackground(Color.white);
		g.setClip(0, 0, image.getWidth(), image.getHeight());
		content.paint(g);
		g.dispose();
		return image;
	}

	/** Number of pixels of exactly this colour. */
	static int count(BufferedImage image, Color color)
	{
		int n = 0;
		for (int x = 0; x < image.getWidth(); x++)
			for (int y = 0; y < image.getHeight(); y++)
				if ((image.getRGB(x, y) & 0xffffff) == (color.getRGB() & 0xffffff))
					n++;
		return n;
	}
}
