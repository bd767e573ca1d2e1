/*
 * Render hint that switches on shape antialiasing and then layers the platform's desktop font
 * hints from the AWT toolkit on top. Hints for the specific screen device are looked up first,
 * under the desktop key with the device ID appended, and the plain key is the fallback. The
 * no-argument constructor is private, so instances come from the marker constructor.
 */
package app.graph;

import java.awt.Graphics2D;
import java.awt.GraphicsConfiguration;
import java.awt.GraphicsDevice;
import java.awt.RenderingHints;
import java.awt.Toolkit;
import java.util.Map;

class DesktopAntiAliasingHandler implements RenderHint {

  private static final String DESKTOP_HINTS_KEY =
      "awt.font.desktophints"; //$NON-NLS-1$

  private DesktopAntiAliasingHandler() {
  }

  public String toString() {
    return "anti-aliasing handler desktop"; //$NON-NLS-1$
  }

  public void applyHints(RenderContext renderContext, Graphics2D context) {
    context.setRenderingHint(
        RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
    // A null device configuration yields a null device, which goes straight to the plain key. If
    // neither property exists, only antialiasing is set.
    Map desktopHints = getDesktopHints(getDeviceOf(context));
    if (desktopHints != null) {
      context.addRenderingHints(desktopHints);
    }
  }

  private static Map getDesktopHints(GraphicsDevice subject) {
    Toolkit toolkit = Toolkit.getDefaultToolkit();
    if (subject != null) {
      Map map =
          getDesktopProperty(
              toolkit,
              DESKTOP_HINTS_KEY
                  + "." //$NON-NLS-1$
                  + subject.getIDstring());
      if (map != null) {
        return map;
      }
    }
    return getDesktopProperty(toolkit, DESKTOP_HINTS_KEY);
  }

  private static Map getDesktopProperty(Toolkit kit, String name) {
    return (Map) kit.getDesktopProperty(name);
  }

  private static GraphicsDevice getDeviceOf(Graphics2D subject) {
    GraphicsConfiguration configuration = subject.getDeviceConfiguration();
    return configuration == null ? null : configuration.getDevice();
  }

  DesktopAntiAliasingHandler(DefaultConstructorMarker marker) {
    this();
  }
}
