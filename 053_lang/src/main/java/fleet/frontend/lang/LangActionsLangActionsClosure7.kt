/*
 * Registers "Move Cursor to the Previous Symbol": readEditorCallback builds the presenter, and its
 * callback runs gotoNextSymbol with Direction.BACKWARD inside a mutate block. The same function
 * moves forward when given Direction.FORWARD.
 */
package fleet.frontend.lang

import fleet.frontend.actions.allowSupervisor
import fleet.frontend.actions.readEditorCallback
import elnovia.model.ActionBuilder
import elnovia.model.Presenter
import elnovia.model.components.editor.Direction

internal object LangActionsLangActionsClosure7 : (ActionBuilder) -> Presenter {
  override fun invoke(builder: ActionBuilder): Presenter {
    builder.allowSupervisor()
    builder.nameAliases("Move Cursor to the Previous Symbol")

    return builder.readEditorCallback { mutate { gotoNextSymbol(this, Direction.BACKWARD) } }
  }
}
