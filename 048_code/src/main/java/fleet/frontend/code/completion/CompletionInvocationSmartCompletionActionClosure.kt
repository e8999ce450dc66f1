/*
 * Builds the smart-completion action. It requires an editor entity, binds the SmartCompletion
 * shortcut and returns a smart-mode dynamic presenter. When the document is writable, that
 * presenter registers a callback that launches a coroutine.
 */
package fleet.frontend.code.completion

import fleet.common.document.EditorEntity
import fleet.frontend.actions.FleetDataKeys
import fleet.plugins.smartMode.frontend.smartModeDynamic
import kotlinx.coroutines.launch
import elnovia.model.ActionBuilder
import elnovia.model.CommonTrigger
import elnovia.model.Presenter
import elnovia.model.Requirement

internal object CompletionInvocationSmartCompletionActionClosure : (ActionBuilder) -> Presenter {
  override fun invoke(buildAction: ActionBuilder): Presenter {
    val editorEntityKey: Requirement<EditorEntity> = buildAction.required(FleetDataKeys.editorEntity)
    buildAction.shortcut(CommonTrigger.SmartCompletion)
    return buildAction.smartModeDynamic {
      val editor = getValue(editorEntityKey)
      val document = editor.document
      // smart completion is only offered for writable documents
      if (!document.writable) return@smartModeDynamic
      callback {
        // The launched block gets the callback's receiver and the editor requirement, not an
        // already resolved editor.
        coroutineScope.launch(block = CompletionInvocationSmartCompletionActionClosure1x1x1x1(this, editorEntityKey))
      }
    }
  }
}
