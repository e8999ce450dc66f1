/*
 * Offers a follow-up editor action only when the editor's document has a head diff with changes in
 * it.
 */
package fleet.git.frontend

import com.jetbrains.rhizomedb.lookupOne
import fleet.common.document.EditorEntity
import fleet.kernel.plugins.PluginScope
import elnovia.model.PresenterScope
import elnovia.model.Requirement

internal class GitActionsRegisterGitActionsClosure19x1(
  private val editor: Requirement<EditorEntity>,
  private val pluginScope: PluginScope,
) : (PresenterScope) -> Unit {
  override fun invoke(presenterScope: PresenterScope) {
    val headDiff = lookupOne(GitDocumentHeadDiff::document, presenterScope.getValue(editor).document)
      ?.headDiff

    // A null diff fails this check just as an empty one does, so no callback is registered for
    // either.
    if (headDiff != null && headDiff.diff?.isEmpty() == false)
      // The headDiff found here is passed in, so the callback works on this diff.
      presenterScope.callback(GitActionsRegisterGitActionsClosure19x1x1(editor, pluginScope, headDiff))
  }
}
