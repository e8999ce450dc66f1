/*
 * Registers a perform callback only when the editor's document is writable; that callback launches
 * inline on the editor in a coroutine, wrapped in runOrShowDialogIfIndexing.
 */
package fleet.frontend.code.extract

import fleet.common.document.EditorEntity
import fleet.frontend.smartMode.runOrShowDialogIfIndexing
import fleet.kernel.plugins.PluginScope
import kotlinx.coroutines.launch
import elnovia.model.PerformScope
import elnovia.model.PresenterScope
import elnovia.model.Requirement

internal class ExtractVariableInlineActionClosure1x1(private val editorEntity: Requirement<EditorEntity>, private val pluginScope: PluginScope) : (PresenterScope) -> Unit {
  override fun invoke(presenterScope: PresenterScope) {
    // A read-only document gets no callback registered.
    if (presenterScope.getValue(editorEntity).document.writable) {
      val launchInline: PerformScope.() -> Unit = {
        val performScope = this
        coroutineScope.launch {
          runOrShowDialogIfIndexing("Inline") {
            inline(performScope.getValue(editorEntity), pluginScope)
          }
        }
      }
      presenterScope.callback(launchInline)
    }
  }
}
