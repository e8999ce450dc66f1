package elnovia.windowManagement.impl.skiko

import java.awt.GraphicsEnvironment
import java.awt.Toolkit
import java.awt.datatransfer.Clipboard

/**
 * The selection of the desktop where it has one (X11); elsewhere, and without a display, a
 * selection private to this process, so reads and writes still pair up.
 */
internal fun AwtSkikoWindowManagerSystemSelectionClosure2x1(): SystemSelectionImpl {
  val desktopSelection = if (GraphicsEnvironment.isHeadless()) null else Toolkit.getDefaultToolkit().systemSelection
  return SystemSelectionImpl(desktopSelection ?: Clipboard("selection"))
}
