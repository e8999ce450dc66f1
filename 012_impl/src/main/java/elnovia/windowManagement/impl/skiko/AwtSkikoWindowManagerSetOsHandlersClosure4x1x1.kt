package elnovia.windowManagement.impl.skiko

import java.awt.desktop.QuitResponse

/**
 * Goes on with the quit that every quit handler let through; runs on its own thread, off the EDT.
 */
internal class AwtSkikoWindowManagerSetOsHandlersClosure4x1x1(private val response: QuitResponse) : () -> Unit {
  override fun invoke() {
    response.performQuit()
  }
}
