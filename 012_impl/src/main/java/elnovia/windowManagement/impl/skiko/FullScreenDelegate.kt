/*
 * Tracks and drives a window's full-screen state as a delegated Boolean property of
 * AwtSkikoWindow. Reading returns true while the state is Entered or Exiting, and writing starts
 * enterFullScreen or exitFullScreen only when a transition is actually needed. On macOS the native
 * toggle is requested, and state then follows the listener callbacks registered in init. Elsewhere
 * the frame is put into the screen device's full-screen window mode and state is set right away.
 * Every state assignment schedules, on the Swing event thread, an invalidation of the fullScreen
 * property and a fullScreenChanged event.
 */
package elnovia.windowManagement.impl.skiko

import com.apple.eawt.Application
import com.apple.eawt.FullScreenListener
import com.apple.eawt.FullScreenUtilities
import com.apple.eawt.event.FullScreenEvent

import fleet.util.os.Os

import javax.swing.SwingUtilities

import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

import elnovia.windowManagement.extensions.WindowEvent
import elnovia.windowManagement.extensions.WindowPropertyKeys
import elnovia.windowManagement.extensions.customTitleBarInsets

/**
 * Inside getValue and setValue the parameter of the same name shadows this field; both refer to
 * the owning window.
 */
internal class FullScreenDelegate(val thisRef: AwtSkikoWindow) : ReadWriteProperty<AwtSkikoWindow, Boolean> {

  init {
    if (Os.isMac) {
      // On macOS these callbacks are the only place state changes: Entering and Exiting cover the
      // animation, and Entered records the frame's state when the transition completes.
      FullScreenUtilities.addFullScreenListenerTo(thisRef.jFrame, object : FullScreenListener {
        override fun windowEnteringFullScreen(e: FullScreenEvent?) {
          state = FullScreenState.Entering
        }

        override fun windowExitingFullScreen(e: FullScreenEvent?) {
          state = FullScreenState.Exiting
        }

        override fun windowEnteredFullScreen(e: FullScreenEvent?) {
          state = FullScreenState.Entered(currentState(thisRef.jFrame))
          // Title bar insets differ in full screen, so they are invalidated only once a transition
          // has finished, not while it is in progress.
          thisRef.invalidate(WindowPropertyKeys.customTitleBarInsets)
        }

        override fun windowExitedFullScreen(e: FullScreenEvent?) {
          state = FullScreenState.NotEntered
          thisRef.invalidate(WindowPropertyKeys.customTitleBarInsets)
        }
      })
    }
  }

  private var state: FullScreenState = FullScreenState.NotEntered
    set(value) {
      field = value
      SwingUtilities.invokeLater {
        thisRef.invalidate(WindowPropertyKeys.fullScreen)
        thisRef.emitEvent(WindowEvent.fullScreenChanged(thisRef.windowId, stateAsBoolean()))
      }
    }

  // Exiting still counts as full screen until the transition has finished.
  private fun stateAsBoolean(): Boolean =
    state is FullScreenState.Entered || state == FullScreenState.Exiting

  override fun getValue(thisRef: AwtSkikoWindow, property: KProperty<*>): Boolean {
    return stateAsBoolean()
  }

  override fun setValue(thisRef: AwtSkikoWindow, property: KProperty<*>, value: Boolean) {
    val window = thisRef
    // Entering is skipped when already Entered or Entering; exiting is skipped when NotEntered or Exiting.
    if (state !is FullScreenState.Entered && state != FullScreenState.Entering && value) {
      enterFullScreen(window)
    }
    if (state != FullScreenState.NotEntered && state != FullScreenState.Exiting && !value) {
      exitFullScreen(window)
    }
  }

  private fun enterFullScreen(window: AwtSkikoWindow) {
    when (Os.type) {
      Os.Type.MacOS -> {
        // State is not set here; it changes only when the listener reports the transition.
        Application.getApplication().requestToggleFullScreen(window.jFrame)
      }
      Os.Type.Windows -> {
        // The decoration, bounds and visibility are captured before the frame is changed, so
        // exitFullScreen can restore them.
        val previousJFrameState = currentState(window.jFrame)
        if (!window.jFrame.isUndecorated) {
          // AWT allows decoration to change only on a non-displayable frame, so the frame is
          // disposed first; this also hides it.
          window.jFrame.dispose()
          window.jFrame.isUndecorated = true
        }
        val screen = window.jFrame.graphicsConfiguration.device
        window.jFrame.bounds = screen.defaultConfiguration.bounds
        screen.fullScreenWindow = window.jFrame
        // Disposing hid the frame, so it is shown again only if it was visible before.
        window.jFrame.isVisible = previousJFrameState.isVisible
        state = FullScreenState.Entered(previousJFrameState)
      }
      else -> {
        val previousJFrameState = currentState(window.jFrame)
        val screen = window.jFrame.graphicsConfiguration.device
        window.jFrame.bounds = screen.defaultConfiguration.bounds
        screen.fullScreenWindow = window.jFrame
        state = FullScreenState.Entered(previousJFrameState)
      }
    }
  }

  private fun exitFullScreen(window: AwtSkikoWindow) {
    when (Os.type) {
      Os.Type.MacOS -> {
        Application.getApplication().requestToggleFullScreen(window.jFrame)
      }
      Os.Type.Windows -> {
        // Throws IllegalArgumentException unless the state holds the Entered snapshot taken when
        // full screen was entered.
        val previousJFrameState = requireNotNull(state as? FullScreenState.Entered) {
          "Cannot exit full screen state with current state $state"
        }.previousJFrameState
        // Disposing makes the frame non-displayable, which AWT requires before the saved
        // decoration can be applied again.
        if (!previousJFrameState.isUndecorated) {
          window.jFrame.dispose()
        }
        val screen = window.jFrame.graphicsConfiguration.device
        screen.fullScreenWindow = null
        restoreState(window, previousJFrameState)
        state = FullScreenState.NotEntered
      }
      else -> {
        val previousJFrameState = requireNotNull(state as? FullScreenState.Entered) {
          "Cannot exit full screen state with current state $state"
        }.previousJFrameState
        val screen = window.jFrame.graphicsConfiguration.device
        screen.fullScreenWindow = null
        // Decoration was never changed on this path, so only bounds and visibility are put back.
        window.jFrame.bounds = previousJFrameState.bounds
        window.jFrame.isVisible = previousJFrameState.isVisible
        state = FullScreenState.NotEntered
      }
    }
  }
}
