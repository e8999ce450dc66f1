/*
 * Change callback that copies a variable action's result onto the action entity in shared state.
 */
package fleet.workspace.debug

import com.jetbrains.rhizomedb.ChangeScope
import fleet.common.debug.DebugVariableEntityAction
import fleet.kernel.shared
import fleet.protocol.debug.VariableActionResult
import kotlin.jvm.internal.Ref

private class DebugVariableActionUpdate(
  private val action: DebugVariableEntityAction,
  private val result: Ref.ObjectRef<VariableActionResult>,
) : (ChangeScope) -> Unit {
  override fun invoke(change: ChangeScope) {
    // Both attributes are written every time, so the one that does not match the result's type
    // becomes null: a FullValue clears location and a Navigatable clears the full value.
    change.shared {
      set(action, DebugVariableEntityAction.locationAttr, (result.element as? VariableActionResult.Navigatable)?.location)
      set(action, DebugVariableEntityAction.fullValueAttr, (result.element as? VariableActionResult.FullValue)?.value)
    }
  }
}
