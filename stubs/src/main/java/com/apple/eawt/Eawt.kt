// Stand-in for the macOS application extensions of the JDK. Off macOS, and here, there is no
// native full screen: toggling does nothing and listeners are never called.
package com.apple.eawt

import com.apple.eawt.event.FullScreenEvent
import java.awt.Window

class Application private constructor() {
  fun requestToggleFullScreen(window: Window) {}

  companion object {
    private val instance = Application()

    @JvmStatic
    fun getApplication(): Application = instance
  }
}

interface FullScreenListener {
  fun windowEnteringFullScreen(e: FullScreenEvent?)
  fun windowEnteredFullScreen(e: FullScreenEvent?)
  fun windowExitingFullScreen(e: FullScreenEvent?)
  fun windowExitedFullScreen(e: FullScreenEvent?)
}

object FullScreenUtilities {
  @JvmStatic
  fun setWindowCanFullScreen(window: Window, canFullScreen: Boolean) {}

  @JvmStatic
  fun addFullScreenListenerTo(window: Window, listener: FullScreenListener) {}

  @JvmStatic
  fun removeFullScreenListenerFrom(window: Window, listener: FullScreenListener) {}
}
