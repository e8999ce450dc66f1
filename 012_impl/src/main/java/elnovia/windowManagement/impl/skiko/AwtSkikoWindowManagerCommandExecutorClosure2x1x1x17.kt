package elnovia.windowManagement.impl.skiko

import fleet.util.os.Os
import java.awt.GraphicsEnvironment
import java.awt.Robot
import java.awt.event.KeyEvent

/**
 * Opens the desktop's emoji and symbols picker by pressing its shortcut for the focused window: Control-Command-Space
 * on macOS, Windows-Period on Windows; fails elsewhere, where there is no such picker.
 */
internal object AwtSkikoWindowManagerCommandExecutorClosure2x1x1x17 : (Unit) -> Unit {
  override fun invoke(it: Unit) {
    val keys = when {
      GraphicsEnvironment.isHeadless() -> null
      Os.isMac() -> listOf(KeyEvent.VK_CONTROL, KeyEvent.VK_META, KeyEvent.VK_SPACE)
      Os.isWindows() -> listOf(KeyEvent.VK_WINDOWS, KeyEvent.VK_PERIOD)
      else -> null
    } ?: throw UnsupportedOperationException("The desktop has no emoji picker")
    val robot = Robot()
    keys.forEach(robot::keyPress)
    keys.asReversed().forEach(robot::keyRelease)
  }
}
