/*
 * Registers callbacks for completed macOS full-screen transitions on any AWT window. onEnter and
 * onLeave run only after a transition finishes, and the in-progress notifications are ignored. On
 * other systems nothing is registered, so neither callback ever runs.
 */
package elnovia.windowManagement.impl.skiko

import com.apple.eawt.FullScreenListener
import com.apple.eawt.FullScreenUtilities
import com.apple.eawt.event.FullScreenEvent

import fleet.util.os.Os

import java.awt.Window

fun onFullScreenChanged(window: Window, onEnter: () -> Unit, onLeave: () -> Unit) {
  if (Os.isMac) {
    FullScreenUtilities.addFullScreenListenerTo(window, object : FullScreenListener {
      override fun windowEnteringFullScreen(e: FullScreenEvent?) {}
      override fun windowExitingFullScreen(e: FullScreenEvent?) {}

      override fun windowEnteredFullScreen(e: FullScreenEvent?) {
        onEnter()
      }

      override fun windowExitedFullScreen(e: FullScreenEvent?) {
        onLeave()
      }
    })
  }
}
