package elnovia.windowManagement.impl.skiko

import java.awt.GraphicsEnvironment
import java.awt.Toolkit

/**
 * The longest time between two clicks of one multi-click, in milliseconds: the desktop's setting as AWT reads it,
 * 500 where it gives none.
 */
internal object AwtSkikoWindowManagerPropertyHolderClosure2x1x1x7 : () -> Long {
  override fun invoke(): Long {
    val interval = if (GraphicsEnvironment.isHeadless()) null
    else Toolkit.getDefaultToolkit().getDesktopProperty("awt.multiClickInterval") as? Int
    return (interval ?: 500).toLong()
  }
}
