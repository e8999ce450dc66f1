/*
 * Sets the taskbar icon from the path in the given presence, then stores that path on
 * AwtSkikoWindowManager. When getOrNull gives null, no image is built and null is passed to
 * setIconImage. If the platform lacks taskbar icon support, the UnsupportedOperationException is
 * logged and the path is still stored.
 */
package elnovia.windowManagement.impl.skiko

import fleet.tracing.span

import java.awt.Image
import java.awt.Taskbar

import elnovia.windowManagement.api.PropertyPresence
import elnovia.windowManagement.extensions.getOrNull

class DockIconPathUpdate(private val presence: PropertyPresence<String>) : () -> Unit {
  override fun invoke() {
    val imagePath = presence.getOrNull()

    val image: Image? = imagePath?.let {
      val defaultToolkit = span("Toolkit.getDefaultToolkit") {
        AwtSkikoWindowManagerPropertyHolderImageDefaultToolkitClosure2x1x1x9x1x1x1()()
      }
      span("AWTToolkit.createImage") {
        AwtSkikoWindowManagerPropertyHolderImageClosure2x1x1x9x1x1x1(defaultToolkit, imagePath)()
      }
    }

    try {
      Taskbar.getTaskbar().setIconImage(image)
    } catch (t: UnsupportedOperationException) {
      AwtSkikoWindowManager.logger.info(t)
    }

    AwtSkikoWindowManager.dockIconPath = imagePath
  }
}
