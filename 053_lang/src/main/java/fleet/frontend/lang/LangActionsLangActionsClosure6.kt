/*
 * Registers "Move Cursor to the Next Symbol": readEditorCallback builds the presenter, and its
 * callback runs gotoNextSymbol with Direction.FORWARD inside a mutate block. Only that direction
 * sets it apart from the previous-symbol action.
 */
package fleet.frontend.lang

import fleet.frontend.actions.allowSupervisor
import fleet.frontend.actions.readEditorCallback
import elnovia.model.ActionBuilder
import elnovia.model.Presenter
import elnovia.model.components.editor.Direction

internal object LangActionsLangActionsClosure6 : (ActionBuilder) -> Presenter {
  override fun invoke(builder: ActionBuilder): Presenter {
    builder.allowSupervisor()
    builder.nameAliases("Move Cursor to the Next Symbol")

    return builder.readEditorCallback { mutate { gotoNextSymbol(this, Direction.FORWARD) } }
  }
}
