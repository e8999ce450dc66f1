/*
 * Registers "Move Cursors Structurally Forward": readEditorCallback builds the presenter, and its
 * callback runs structuralNavigation with Direction.FORWARD inside a mutate block. Only that
 * direction sets it apart from the backward action.
 */
package fleet.frontend.lang

import fleet.frontend.actions.allowSupervisor
import fleet.frontend.actions.readEditorCallback
import elnovia.model.ActionBuilder
import elnovia.model.Presenter
import elnovia.model.components.editor.Direction

internal object LangActionsLangActionsClosure8 : (ActionBuilder) -> Presenter {
  override fun invoke(builder: ActionBuilder): Presenter {
    builder.allowSupervisor()
    builder.nameAliases("Move Cursors Structurally Forward")

    return builder.readEditorCallback { mutate { structuralNavigation(this, Direction.FORWARD) } }
  }
}
