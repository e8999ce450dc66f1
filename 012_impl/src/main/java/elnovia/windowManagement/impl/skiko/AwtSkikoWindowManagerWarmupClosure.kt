/*
 * Supplies the default AWT toolkit, so the toolkit gets initialized when invoked.
 */
package elnovia.windowManagement.impl.skiko

import java.awt.Toolkit

internal object AwtSkikoWindowManagerWarmupClosure : () -> Toolkit {
  override fun invoke(): Toolkit = Toolkit.getDefaultToolkit()
}
