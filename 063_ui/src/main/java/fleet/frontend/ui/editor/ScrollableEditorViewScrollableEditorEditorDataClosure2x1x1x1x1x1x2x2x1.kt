/*
 * Wraps an optional viewport observer so that each reported viewport first reaches the original
 * observer and is then stored in viewportState.
 */
package fleet.frontend.ui.editor

import androidx.compose.runtime.MutableState
import elnovia.ui.components.editor.EditorViewport
import elnovia.ui.components.editor.IEditorViewport

internal class ScrollableEditorViewScrollableEditorEditorDataClosure2x1x1x1x1x1x2x2x1(
  private val originalObserver: ((IEditorViewport, Any?) -> Unit)?,
  private val viewportState: MutableState<EditorViewport?>,
) : (IEditorViewport, Any?) -> Unit {
  override fun invoke(v: IEditorViewport, author: Any?) {
    originalObserver?.invoke(v, author)
    // A viewport that is not an EditorViewport is stored as null.
    viewportState.value = v as? EditorViewport
  }
}
