/*
 * Renders the editor entity view from a cell of editor data: invoke subscribes to editorDataCell
 * through CellConsumer and passes the State it receives, along with the stored editor, settings
 * and modifier, to editorEntityView.
 */
package fleet.frontend.ui.editor

import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import fleet.common.document.EditorEntity
import fleet.compose.runtime.CellConsumer
import fleet.compose.runtime.ComposeCell
import fleet.util.openmap.BoundedOpenMap
import elnovia.ElnoviaContext
import elnovia.model.components.editor.EditorSettingsDomain
import elnovia.ui.components.editor.EditorData

internal class EditorEntityViewEditorEntityViewClosure1x1(
  val editorDataCell: ComposeCell<EditorData>,
  val editor: EditorEntity,
  val settings: BoundedOpenMap<EditorSettingsDomain, Any>,
  val modifier: Modifier,
) : @Composable (ElnoviaContext) -> Unit {
  @Composable
  override fun invoke(memocontext: ElnoviaContext) {
    // The lambda gets a State rather than a plain value, so editorEntityView reads the current
    // data itself.
    memocontext.CellConsumer(editorDataCell) { editorDataState: State<EditorData> ->
      memocontext.editorEntityView(editor, editorDataState, settings, modifier)
    }
  }
}
