/*
 * Adapts the action's perform callback: each invocation launches completeStatement in the
 * callback's coroutine scope, resolving the editor requirement and passing the plugin scope along.
 */
package fleet.frontend.code.completion

import fleet.common.document.EditorEntity
import fleet.kernel.plugins.PluginScope
import kotlinx.coroutines.launch
import elnovia.model.PerformScope
import elnovia.model.Requirement

internal class CompleteStatementCompleteStatementActionClosure1x1x1(
  private val editorEntity: Requirement<EditorEntity>,
  private val pluginScope: PluginScope,
) : (PerformScope) -> Unit {
  override fun invoke(callback: PerformScope) {
    callback.coroutineScope.launch {
      completeStatement(callback.getValue(editorEntity), pluginScope)
    }
  }
}
