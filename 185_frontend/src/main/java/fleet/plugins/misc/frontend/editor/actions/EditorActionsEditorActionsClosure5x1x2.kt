/*
 * Closes the problems view for the editor whose value is resolved from the stored requirement
 * against the given scope.
 */
package fleet.plugins.misc.frontend.editor.actions

import com.jetbrains.rhizomedb.ChangeScope
import fleet.common.document.EditorEntity
import fleet.frontend.actions.PerformChangeScope
import fleet.frontend.editor.components.closeProblemsView
import elnovia.model.Requirement

internal class EditorActionsEditorActionsClosure5x1x2(
  val editorEntity: Requirement<EditorEntity>
) : Function1<PerformChangeScope, Unit> {
  override fun invoke(scope: PerformChangeScope) {
    // Smart-casts the scope so ChangeScope members apply; any other scope type throws
    // ClassCastException.
    scope as ChangeScope
    scope.closeProblemsView(scope.getValue(editorEntity))
  }
}
