/*
 * Shows a window that, once the shared static image is marked loaded, paints that image with the
 * leading part of the version number drawn over it. Both static fields are public and read on
 * every paint, so whoever sets them controls what appears. The frame repaints itself whenever it
 * gains or loses focus, and positionAtCenter sizes it and centres it on the screen.
 */
package SplashScreen;

import Constants.CL_Constants;

import Util.CL_Path;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.event.WindowEvent;
import java.awt.event.WindowFocusListener;

import javax.swing.JFrame;

/**
 * <b>DownloadChecker</b><br>
 * Class used to display a splash windows.
 */
public class CL_SplashScreen
    extends JFrame
    implements CL_Constants
{
    /** Serial Version UID */
    private static final long   serialVersionUID = -5734243938589578280L;

    // Attributes
    public static Image         splashImage      = null;
    /**
     * Must become true only after splashImage is non-null, because paint dereferences the image
     * whenever this flag is set.
     */
    public static boolean       imageLoaded      = false;

    /**
     * Constructor
     */
    public CL_SplashScreen()
    {
        super();

        setTitle(SOFTWARE);
        setIconImage(Toolkit.getDefaultToolkit().getImage(CL_Path.getDefault() + "Images/splashimage.gif"));
        setUndecorated(false);
        setResizable(false);
        addWindowFocusListener(new WindowFocusListener()
        {
            public void windowGainedFocus(WindowEvent e)
            {
                repaint();
            }

            public void windowLostFocus(WindowEvent e)
            {
                repaint();
            }
        });
    }

    /**
     * Method used to compute the center of screen.
     * 
     * @param width
     *            the width of the splash screen
     * @param height
     *            the height of the splash screen
     */
    public void positionAtCenter(int width, int height)
    {
        Dimension SCREEN_SIZE = Toolkit.getDefaultToolkit().getScreenSize();
        // For a 1920x1080 screen and a 400x300 window, this gives x=760 and y=390.
        setBounds((SCREEN_SIZE.width - width) / 2, (SCREEN_SIZE.height - height) / 2, width, height);
    }

    @Override
    public void paint(Graphics g)
    {
        if (imageLoaded)
        {
            g.drawImage(splashImage, 0, 0, null);
            g.setColor(Color.BLACK);
            g.setFont(FONT_ARIAL_PLAIN_62);
            // VERSION must contain a dot: "2.1" draws "2" at x=15, 20 pixels below the image's
            // vertical middle.
            g.drawString(VERSION.substring(0, VERSION.indexOf(".")), 15, splashImage.getHeight(null) / 2 + 20);
        }
    }

    @Override
    public void update(Graphics g)
    {
        paint(g);
    }
}
