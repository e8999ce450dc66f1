/*
 * Wraps editor rendering so that each update of the EditorData cell calls editorEntityView again
 * with the same editor, settings and modifier.
 */
package fleet.frontend.ui.editor

import androidx.compose.ui.Modifier
import fleet.common.document.EditorEntity
import fleet.compose.runtime.CellConsumer
import fleet.compose.runtime.ComposeCell
import fleet.util.openmap.BoundedOpenMap
import elnovia.ElnoviaContext
import elnovia.model.components.editor.EditorSettingsDomain
import elnovia.ui.components.editor.EditorData

internal class EditorEntityViewEditorEntityViewClosure1x1(
  private val editorDataCell: ComposeCell<EditorData>,
  private val editor: EditorEntity, private val settings: BoundedOpenMap<EditorSettingsDomain, Any>,
  private val modifier: Modifier) : (ElnoviaContext) -> Unit {

  override fun invoke(scope: ElnoviaContext) {
    with(scope) {
      // The lambda receives the cell's state, so the view follows whatever editor data the cell
      // currently holds.
      editorDataCell.CellConsumer { editorDataState ->
        editorEntityView(editor, editorDataState, settings, modifier)
      }
    }
  }
}
