package elnovia.windowManagement.impl.skiko

import elnovia.windowManagement.api.Screen
import elnovia.windowManagement.extensions.AwtScreen

/** The screens of the desktop, read from AWT's graphics devices on each call; none without a display. */
internal object AwtSkikoWindowManagerPropertyHolderClosure2x1x1x2 : () -> List<Screen> {
  override fun invoke(): List<Screen> = AwtScreen.all()
}
