/*
 * Puts the variable entity's value on the clipboard; getValue runs inside the content lambda.
 */
package fleet.frontend.debug

import fleet.common.debug.DebugVariableEntity

import elnovia.model.PerformScope

class DebugVariablesViewCopyVariableValueActionClosure1x1(private val entity: DebugVariableEntity) : (PerformScope) -> Unit {
  override fun invoke(callback: PerformScope) {
    callback.setClipboardContent {
      entity.getValue()
    }
  }
}
