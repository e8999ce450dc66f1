/*
 * Suspending closure that gets the current workspace and the header of the action's window. It
 * then applies one change built from those two values and the enable flag.
 */
package fleet.plugins.smartMode.frontend

import com.jetbrains.rhizomedb.lookupOne
import fleet.common.waitForCurrentWorkspace
import fleet.frontend.actions.windowEntity
import fleet.frontend.layout.WindowHeaderEntity
import fleet.kernel.change
import kotlinx.coroutines.CoroutineScope
import elnovia.model.ActionContext

internal class SmartModePluginLoadClosure9x1(
  private val actionContext: ActionContext,
  private val willEnable: Boolean,
) : suspend (CoroutineScope) -> Unit {
  override suspend fun invoke(scope: CoroutineScope) {
    // Awaited before the lookup, so the change is only built once a workspace value has been
    // obtained.
    val workspace = waitForCurrentWorkspace()
    val window = actionContext.windowEntity
    // Finds the single WindowHeaderEntity whose window attribute equals this window.
    val windowHeader = lookupOne(WindowHeaderEntity::window, window)
    change(SmartModePluginLoadClosure9x1x1(windowHeader, workspace, willEnable))
  }
}
