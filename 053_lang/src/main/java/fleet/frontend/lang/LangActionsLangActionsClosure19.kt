/*
 * Defines an action aliased "Move Cursors to Previous Word with Selection". When run, its
 * presenter reads the optional editor entity, looks up honorCamelHumps for that editor's document
 * and calls moveToPrevWord inside mutate.
 */
package fleet.frontend.lang

import fleet.frontend.actions.FleetDataKeys
import fleet.frontend.actions.allowSupervisor
import fleet.frontend.actions.readEditorCallback
import fleet.frontend.document.querySettingsKey
import fleet.frontend.editor.EditorSettingsKeys
import elnovia.model.ActionBuilder
import elnovia.model.Presenter

object LangActionsLangActionsClosure19 : (ActionBuilder) -> Presenter {
  override fun invoke(b: ActionBuilder): Presenter {
    b.allowSupervisor()
    val editorEntityKey = b.optional(FleetDataKeys.editorEntity)
    b.nameAliases("Move Cursors to Previous Word with Selection")
    return b.readEditorCallback {
      val editorEntity = getValue(editorEntityKey)
      mutate {
        // Passing true is the only difference from LangActionsLangActionsClosure17, which passes
        // false after the same honorCamelHumps lookup. A null editor entity gives querySettingsKey
        // a null document.
        moveToPrevWord(
          EditorSettingsKeys.honorCamelHumps.querySettingsKey(editorEntity?.document),
          true
        )
      }
    }
  }
}
