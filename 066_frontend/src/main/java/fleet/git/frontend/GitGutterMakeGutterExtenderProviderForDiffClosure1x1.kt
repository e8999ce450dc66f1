/*
 * Reads the current EditorData from the state on every call and returns the EditorEntity stored
 * under EditorEntityKey in its meta. The result may be null, and the context argument is not used.
 */
package fleet.git.frontend

import androidx.compose.runtime.State
import fleet.common.document.EditorEntity
import fleet.frontend.ui.editor.EditorEntityKey
import elnovia.ElnoviaContext
import elnovia.ui.components.editor.EditorData

internal class GitGutterMakeGutterExtenderProviderForDiffClosure1x1(private val editorDataState: State<EditorData>) : Function1<ElnoviaContext, EditorEntity?> {
  override fun `invoke`(context: ElnoviaContext): EditorEntity? {
    return editorDataState.value.meta[EditorEntityKey]
  }

}
