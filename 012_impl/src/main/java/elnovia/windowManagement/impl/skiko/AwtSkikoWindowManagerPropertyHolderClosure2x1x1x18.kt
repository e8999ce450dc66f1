/*
 * Reads the window manager's fontCollection property on each call instead of caching it here.
 */
package elnovia.windowManagement.impl.skiko

import org.jetbrains.skia.paragraph.FontCollection

internal object AwtSkikoWindowManagerPropertyHolderClosure2x1x1x18 : () -> FontCollection {
  override fun invoke(): FontCollection = AwtSkikoWindowManager.fontCollection
}
