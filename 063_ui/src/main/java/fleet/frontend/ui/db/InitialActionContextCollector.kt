/*
 * Sets a Compose state from the current ActionContext once and reports success as a Boolean.
 */
package fleet.frontend.ui.db

import androidx.compose.runtime.DisposableEffectScope
import androidx.compose.runtime.MutableState
import fleet.compose.theme.ActionContextCollector
import elnovia.model.ActionContext

private class InitialActionContextCollector<T>(
  private val scope: DisposableEffectScope,
  private val stillInCompositionDelegate: MutableState<Boolean>,
  private val state: MutableState<T>,
  private val f: Function1<ActionContext, T>,
  private val actionContextCollector: ActionContextCollector,
) : kotlin.Function0<Boolean> {
  override fun invoke(): Boolean {
    // Once stillInCompositionDelegate has been cleared, for example by a dispose, the state is
    // left untouched and false is returned.
    if (!stillInCompositionDelegate.value) return false
    return runCatching {
      state.value = f(actionContextCollector.collectActionContext())
    }.onFailure {
      // An exception is logged and turned into a false result instead of being thrown.
      Logger.logger.error(it, "failed to collect initial ActionContext")
    }.isSuccess
  }
}
