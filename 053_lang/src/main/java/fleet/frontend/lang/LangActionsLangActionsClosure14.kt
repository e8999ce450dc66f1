/*
 * Defines an action aliased "Move Cursor to Matching Brace"; its presenter reads the optional
 * editor entity when run and hands it to a LangActionsLangActionsClosure14x1x1 mutation.
 */
package fleet.frontend.lang

import fleet.frontend.actions.FleetDataKeys
import fleet.frontend.actions.allowSupervisor
import fleet.frontend.actions.readEditorCallback
import elnovia.model.ActionBuilder
import elnovia.model.Presenter

object LangActionsLangActionsClosure14 : (ActionBuilder) -> Presenter {
  override fun invoke(b: ActionBuilder): Presenter {
    b.allowSupervisor()
    // Registered as optional, so the value read in the callback may be null and is passed on
    // unchanged.
    val editorEntityKey = b.optional(FleetDataKeys.editorEntity)
    b.nameAliases("Move Cursor to Matching Brace")

    return b.readEditorCallback {
      val editorEntity = getValue(editorEntityKey)
      mutate(LangActionsLangActionsClosure14x1x1(editorEntity))
    }
  }
}
