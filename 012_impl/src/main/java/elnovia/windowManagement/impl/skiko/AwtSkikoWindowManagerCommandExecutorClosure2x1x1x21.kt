package elnovia.windowManagement.impl.skiko

import elnovia.windowManagement.extensions.QuitHandlerResult
import elnovia.windowManagement.extensions.putQuitHandler

/** Puts the quit handler (second) under its id (first), replacing the one put before with that id. */
internal object AwtSkikoWindowManagerCommandExecutorClosure2x1x1x21 : (Pair<String, () -> QuitHandlerResult>) -> Unit {
  override fun invoke(idAndHandler: Pair<String, () -> QuitHandlerResult>) {
    AwtSkikoWindowManager.putQuitHandler(idAndHandler.first, idAndHandler.second)
  }
}
