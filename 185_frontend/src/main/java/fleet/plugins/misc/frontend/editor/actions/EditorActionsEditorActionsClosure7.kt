/*
 * Builds a write action, with allowSupervisor set, that sorts the editor's lines ignoring case.
 */
package fleet.plugins.misc.frontend.editor.actions

import fleet.frontend.actions.allowSupervisor
import fleet.frontend.actions.writeEditorCallback
import elnovia.model.ActionBuilder
import elnovia.model.Presenter

internal object EditorActionsEditorActionsClosure7 : (ActionBuilder) -> Presenter {

  override fun invoke(buildAction: ActionBuilder): Presenter {
    buildAction.allowSupervisor()
    return buildAction.writeEditorCallback {
      // With CASE_INSENSITIVE_ORDER, "apple" sorts before "Banana"; plain ordinal order would put
      // "Banana" first.
      mutate { sortLines(comparator = String.CASE_INSENSITIVE_ORDER) }
    }
  }

}
