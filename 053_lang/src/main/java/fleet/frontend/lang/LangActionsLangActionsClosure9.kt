/*
 * Registers "Move Cursors Structurally Backward": readEditorCallback builds the presenter, and its
 * callback runs structuralNavigation with Direction.BACKWARD inside a mutate block. The forward
 * action calls the same function with Direction.FORWARD.
 */
package fleet.frontend.lang

import fleet.frontend.actions.allowSupervisor
import fleet.frontend.actions.readEditorCallback
import elnovia.model.ActionBuilder
import elnovia.model.Presenter
import elnovia.model.components.editor.Direction

internal object LangActionsLangActionsClosure9 : (ActionBuilder) -> Presenter {
  override fun invoke(builder: ActionBuilder): Presenter {
    builder.allowSupervisor()
    builder.nameAliases("Move Cursors Structurally Backward")

    return builder.readEditorCallback { mutate { structuralNavigation(this, Direction.BACKWARD) } }
  }
}
