/*
 * Defines an action aliased "Move Cursors to Next Word". When run, its presenter reads the
 * optional editor entity, looks up honorCamelHumps for that editor's document and calls
 * moveToNextWord with the result inside mutate.
 */
package fleet.frontend.lang

import fleet.frontend.actions.FleetDataKeys
import fleet.frontend.actions.allowSupervisor
import fleet.frontend.actions.readEditorCallback
import fleet.frontend.document.querySettingsKey
import fleet.frontend.editor.EditorSettingsKeys
import elnovia.model.ActionBuilder
import elnovia.model.Presenter

object LangActionsLangActionsClosure16 : (ActionBuilder) -> Presenter {
  override fun invoke(b: ActionBuilder): Presenter {
    b.allowSupervisor()
    val editorEntityKey = b.optional(FleetDataKeys.editorEntity)
    b.nameAliases("Move Cursors to Next Word")
    return b.readEditorCallback {
      val editorEntity = getValue(editorEntityKey)
      mutate {
        // The second argument is false here, while the otherwise identical action in
        // LangActionsLangActionsClosure18 passes true. A missing editor entity gives
        // querySettingsKey a null document.
        moveToNextWord(
          EditorSettingsKeys.honorCamelHumps.querySettingsKey(editorEntity?.document),
          false
        )
      }
    }
  }
}
