package elnovia.windowManagement.impl.skiko

import java.awt.Toolkit

/** The AWT toolkit that loads the dock icon image. */
class AwtSkikoWindowManagerPropertyHolderImageDefaultToolkitClosure2x1x1x9x1x1x1 : () -> Toolkit {
  override fun invoke(): Toolkit = Toolkit.getDefaultToolkit()
}
