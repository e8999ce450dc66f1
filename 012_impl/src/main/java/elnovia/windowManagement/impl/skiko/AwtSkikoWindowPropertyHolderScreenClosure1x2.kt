package elnovia.windowManagement.impl.skiko

import java.awt.GraphicsEnvironment

import elnovia.windowManagement.api.Screen
import elnovia.windowManagement.extensions.AwtScreen

/** The screen of the window: the graphics device its frame was made on, numbered as the desktop lists them. */
internal class AwtSkikoWindowPropertyHolderScreenClosure1x2(private val window: AwtSkikoWindow) : () -> Screen {
  override fun invoke(): Screen {
    val device = window.jFrame.graphicsConfiguration?.device ?: return AwtScreen.none
    val index = GraphicsEnvironment.getLocalGraphicsEnvironment().screenDevices.indexOf(device)
    return if (index < 0) AwtScreen.none else AwtScreen(index.toLong(), device)
  }
}
