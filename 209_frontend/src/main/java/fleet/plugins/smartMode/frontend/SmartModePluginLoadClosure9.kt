/*
 * Handles a smart mode toggle by launching a coroutine and returning STOP right away, so the
 * action stops propagating before the work is done. The coroutine waits for the current workspace,
 * finds the header of the action's window, and applies a change built from that header, the
 * workspace and the requested state.
 */
package fleet.plugins.smartMode.frontend

import com.jetbrains.rhizomedb.DbContext
import com.jetbrains.rhizomedb.impl.lookupImpl
import fleet.common.waitForCurrentWorkspace
import fleet.frontend.actions.getWindowLayoutEntity
import fleet.frontend.layout.WindowHeaderEntity
import fleet.kernel.change
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import elnovia.model.ActionContext
import elnovia.model.Propagate

internal object SmartModePluginLoadClosure9 : (CoroutineScope, ActionContext, Boolean) -> Propagate {
  override fun invoke(scope: CoroutineScope, actionContext: ActionContext, willEnable: Boolean): Propagate {
    // The caller does not wait for this work, so errors raised inside, such as the
    // duplicate-header error, surface in the scope and not to the caller.
    scope.launch {
      val workspace = waitForCurrentWorkspace()
      val windowLayoutEntity = getWindowLayoutEntity(actionContext)
      val prop = WindowHeaderEntity::parent
      // The header whose parent is this window, or null if there is none; more than one is an error.
      var single: Any? = null
      var found = false
      // Headers are looked up through the thread-bound database context.
      for (element in lookupImpl(DbContext.threadBound.impl, prop, windowLayoutEntity, WindowHeaderEntity::class)) {
        // The second match throws at once, naming the first and second headers.
        if (found) {
          val details = " searched prop $prop and value $windowLayoutEntity"
          throw IllegalArgumentException("Collection contains more than one matching element: $single, $element $details")
        }
        single = element
        found = true
      }
      val windowHeader = single as WindowHeaderEntity?
      change(SmartModePluginLoadClosure9x1x1(windowHeader, workspace, willEnable))
    }
    return Propagate.STOP
  }
}
