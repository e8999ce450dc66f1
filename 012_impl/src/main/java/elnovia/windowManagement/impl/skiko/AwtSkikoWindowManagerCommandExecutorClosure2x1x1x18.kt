package elnovia.windowManagement.impl.skiko

import java.awt.Color
import java.awt.GraphicsEnvironment
import java.awt.Toolkit

/**
 * The colour (ARGB) the desktop gives the border of the active window, as AWT reads it from the desktop's settings
 * (Windows); null where the desktop gives none.
 */
internal object AwtSkikoWindowManagerCommandExecutorClosure2x1x1x18 : (Unit) -> Int? {
  override fun invoke(it: Unit): Int? {
    if (GraphicsEnvironment.isHeadless()) return null
    return (Toolkit.getDefaultToolkit().getDesktopProperty("win.frame.activeBorderColor") as? Color)?.rgb
  }
}
