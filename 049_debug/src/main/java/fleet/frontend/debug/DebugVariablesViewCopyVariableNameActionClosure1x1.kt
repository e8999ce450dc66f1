/*
 * Copies a debug entity's variable name to the clipboard when its presentation is a variable
 * presentation.
 */
package fleet.frontend.debug

import fleet.common.debug.DebugEntity
import fleet.protocol.debug.DebugVariablePresentation

import elnovia.model.PerformScope

class DebugVariablesViewCopyVariableNameActionClosure1x1(private val entity: DebugEntity) : (PerformScope) -> Unit {
  override fun invoke(callback: PerformScope) {
    // Any other or missing presentation returns early and leaves the clipboard untouched.
    val name = (entity.valuePresentation as? DebugVariablePresentation)?.name ?: return
    callback.setClipboardContent { name }
  }
}
