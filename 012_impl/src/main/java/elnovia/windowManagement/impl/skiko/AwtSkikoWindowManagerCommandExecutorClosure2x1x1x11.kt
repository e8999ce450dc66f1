package elnovia.windowManagement.impl.skiko

import java.awt.Toolkit

/** Sounds the desktop's beep. */
internal object AwtSkikoWindowManagerCommandExecutorClosure2x1x1x11 : (Unit) -> Unit {
  override fun invoke(it: Unit) {
    Toolkit.getDefaultToolkit().beep()
  }
}
