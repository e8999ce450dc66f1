/*
 * Defines an action bound to the SelectWord trigger. When run, its presenter reads the optional
 * editor entity, looks up honorCamelHumps for that editor's document and passes the result to
 * selectWord inside mutate.
 */
package fleet.frontend.lang

import fleet.frontend.actions.FleetDataKeys
import fleet.frontend.actions.allowSupervisor
import fleet.frontend.actions.readEditorCallback
import fleet.frontend.document.querySettingsKey
import fleet.frontend.editor.EditorSettingsKeys
import elnovia.model.ActionBuilder
import elnovia.model.CommonTrigger
import elnovia.model.Presenter

object LangActionsLangActionsClosure15 : (ActionBuilder) -> Presenter {
  override fun invoke(b: ActionBuilder): Presenter {
    b.allowSupervisor()
    // The key is captured by the callback and resolved only when the callback runs.
    val editorEntityKey = b.optional(FleetDataKeys.editorEntity)
    b.shortcut(CommonTrigger.SelectWord)

    return b.readEditorCallback {
      val editorEntity = getValue(editorEntityKey)
      mutate {
        // With no editor entity, the ?. call yields null, and querySettingsKey then gets a null
        // document instead of the lookup stopping here.
        selectWord(EditorSettingsKeys.honorCamelHumps.querySettingsKey(editorEntity?.document))
      }
    }
  }
}
