/*
 * Same shape as the ascending case-insensitive sort action, but hands sortLines a reversed
 * comparator.
 */
package fleet.plugins.misc.frontend.editor.actions

import fleet.frontend.actions.allowSupervisor
import fleet.frontend.actions.writeEditorCallback
import elnovia.model.ActionBuilder
import elnovia.model.Presenter

internal object EditorActionsEditorActionsClosure8 : (ActionBuilder) -> Presenter {
  override fun invoke(buildAction: ActionBuilder): Presenter {
    buildAction.allowSupervisor()
    return buildAction.writeEditorCallback {
      mutate {
        // reversed() flips the case-insensitive order, so "banana" comes before "Apple".
        val comparator = String.CASE_INSENSITIVE_ORDER.reversed()
        this.sortLines(comparator)
      }
    }
  }

}
