package elnovia.windowManagement.impl.skiko

import java.awt.Desktop
import java.awt.GraphicsEnvironment

/** Sets the action of the application menu's Preferences entry drawn by the system; fails where the desktop has none. */
internal object AwtSkikoWindowManagerCommandExecutorClosure2x1x1x14 : (() -> Unit) -> Unit {
  override fun invoke(action: () -> Unit) {
    if (GraphicsEnvironment.isHeadless() || !Desktop.isDesktopSupported() ||
        !Desktop.getDesktop().isSupported(Desktop.Action.APP_PREFERENCES)) {
      throw UnsupportedOperationException("The desktop has no Preferences entry")
    }
    Desktop.getDesktop().setPreferencesHandler { action() }
  }
}
