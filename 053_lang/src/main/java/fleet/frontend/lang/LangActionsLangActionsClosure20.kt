/*
 * Builds the End action, aliased Move Cursors to Line End, whose callback adjusts indentation and
 * then moves every caret.
 */
package fleet.frontend.lang

import fleet.frontend.actions.allowSupervisor
import fleet.frontend.actions.readEditorCallback
import fleet.frontend.lang.indent.insertDesiredIndentAtCarets
import elnovia.model.ActionBuilder
import elnovia.model.CommonTrigger
import elnovia.model.Presenter
import elnovia.model.components.editor.end
import elnovia.model.components.editor.navigateAllCarets

internal object LangActionsLangActionsClosure20 : (ActionBuilder) -> Presenter {
  override fun invoke(builder: ActionBuilder): Presenter {
    builder.allowSupervisor()
    builder.shortcut(CommonTrigger.End)
    builder.nameAliases("Move Cursors to Line End")
    return builder.readEditorCallback {
      mutate {
        // This runs before the caret move inside the same mutation, so the move acts on text that
        // already holds the inserted indent.
        insertDesiredIndentAtCarets()
        navigateAllCarets(end)
      }
    }
  }
}
