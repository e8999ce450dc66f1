/*
 * Registers a follow-up callback only when findCursorMarkup finds markup in the document of the
 * editor taken from the requirement; that callback gets this class's contribution scope and the
 * resolved editor.
 */
package fleet.frontend.code.daemon

import fleet.common.document.EditorEntity
import fleet.frontend.lang.findCursorMarkup
import fleet.kernel.plugins.ContributionScope
import elnovia.model.PresenterScope
import elnovia.model.Requirement

internal class DaemonActionsDaemonActionsClosure6x1(private val lastEditorEntity: Requirement<EditorEntity>,
                                                    private val contributionScope: ContributionScope) : (PresenterScope) -> Unit {
  override fun invoke(presenterScope: PresenterScope) {
    val editorEntity = presenterScope.getValue(lastEditorEntity)
    // When no cursor markup is found, no callback is registered for this presenter pass.
    findCursorMarkup(editorEntity.document)?.let {
      presenterScope.callback(DaemonActionsDaemonActionsClosure6x1x1(contributionScope, editorEntity))
    }
  }
}
