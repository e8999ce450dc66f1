/*
 * Runs warm-up work on the event thread: it refreshes the event-thread record and sets the frame
 * class from the startup value, which must already be set. It also touches the taskbar and font
 * hints, then runs two traced steps.
 */
package elnovia.windowManagement.impl.skiko

import fleet.tracing.span
import java.awt.Taskbar

internal class AwtSkikoWindowManagerWarmupInlinedInvokeOnEdtClosure : Runnable {

  override fun run() {
    AwtSkikoWindowManager.updateEdt()
    updateFrameClass(AwtSkikoWindowManager.startupWMClass!!)

    if (Taskbar.isTaskbarSupported()) {
      Taskbar.getTaskbar()
    }

    logOnDesktopFontHintsChanged()

    span("warmup.initFoundation") { OsThemeDarkCheck() }
    span("warmup.createWindow") { PreparedWindowCreator() }
  }
}
