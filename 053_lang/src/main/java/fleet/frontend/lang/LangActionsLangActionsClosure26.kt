/*
 * Backward counterpart of the forward word deletion, bound to DeleteWordBackward. It mutates the
 * editor through a write-editor callback and passes deleteWordBackward the honorCamelHumps setting
 * resolved for the current document.
 */
package fleet.frontend.lang

import fleet.frontend.actions.FleetDataKeys
import fleet.frontend.actions.allowSupervisor
import fleet.frontend.actions.writeEditorCallback
import fleet.frontend.document.querySettingsKey
import fleet.frontend.editor.EditorSettingsKeys
import elnovia.model.ActionBuilder
import elnovia.model.CommonTrigger
import elnovia.model.Presenter

internal object LangActionsLangActionsClosure26 : (ActionBuilder) -> Presenter {
  override fun invoke(actionBuilder: ActionBuilder): Presenter = with(actionBuilder) {
    allowSupervisor()
    // When no editor entity is present, querySettingsKey receives a null document instead of the
    // action failing to resolve.
    val editorEntityKey = optional(FleetDataKeys.editorEntity)
    shortcut(CommonTrigger.DeleteWordBackward)
    writeEditorCallback(true) {
      val editorEntity = getValue(editorEntityKey)
      mutate {
        deleteWordBackward(honorCamelHumps = querySettingsKey(EditorSettingsKeys.honorCamelHumps, editorEntity?.document))
      }
    }
  }
}
