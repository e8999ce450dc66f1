/*
 * Looks up the editor entity under EditorEntityKey in the meta of the EditorData that the State
 * holds at call time, so later updates are seen; returns null when the key is absent.
 */
package fleet.git.frontend

import androidx.compose.runtime.State
import fleet.common.document.EditorEntity
import fleet.frontend.ui.editor.EditorEntityKey
import elnovia.ElnoviaContext
import elnovia.ui.components.editor.EditorData

internal class GitGutterGitBlameGutterExtenderProviderImplClosure1x1(
  private val editorDataState: State<EditorData>,
) : (ElnoviaContext) -> EditorEntity? {
  override fun invoke(context: ElnoviaContext): EditorEntity? =
    editorDataState.value.meta[EditorEntityKey]
}
