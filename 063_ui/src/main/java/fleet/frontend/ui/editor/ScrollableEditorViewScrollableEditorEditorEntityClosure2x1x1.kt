/*
 * Looks up the EditorEntity that the current editor data keeps in its meta under EditorEntityKey;
 * the result may be null.
 */
package fleet.frontend.ui.editor

import androidx.compose.runtime.State
import fleet.common.document.EditorEntity
import elnovia.ElnoviaContext
import elnovia.ui.components.editor.EditorData

internal class ScrollableEditorViewScrollableEditorEditorEntityClosure2x1x1(private val editorData: State<EditorData>) :
  Function1<ElnoviaContext, EditorEntity?> {
  override fun invoke(memo: ElnoviaContext): EditorEntity? {
    return editorData.value.meta[EditorEntityKey]
  }
}
