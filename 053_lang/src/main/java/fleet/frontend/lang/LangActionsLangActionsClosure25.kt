/*
 * Defines forward word deletion on the DeleteWordForward trigger. Inside a write-editor callback
 * it mutates the editor, and passes the honorCamelHumps setting looked up for the focused
 * document, so that setting decides how word boundaries are treated.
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

internal object LangActionsLangActionsClosure25 : (ActionBuilder) -> Presenter {
  override fun invoke(actionBuilder: ActionBuilder): Presenter = with(actionBuilder) {
    allowSupervisor()
    // The key is optional, so the action works without an editor entity; the setting is then
    // queried with a null document.
    val editorEntityKey = optional(FleetDataKeys.editorEntity)
    shortcut(CommonTrigger.DeleteWordForward)
    writeEditorCallback(true) {
      val editorEntity = getValue(editorEntityKey)
      mutate {
        deleteWordForward(honorCamelHumps = querySettingsKey(EditorSettingsKeys.honorCamelHumps, editorEntity?.document))
      }
    }
  }
}
