package fleet.frontend.ui.editor

import androidx.compose.runtime.State
import elnovia.ElnoviaContext

/**
 * A memo that tells whether this editor shows a status bar; only a boolean is stored.
 */
internal class ScrollableEditorViewScrollableEditorClosure2x1x1x2(private val statusBar: State<EditorStatusBarData?>) :
  Function1<ElnoviaContext, Boolean> {
  /**
   * This is true whenever status bar data exists, even when both of its enabled flags are false.
   */
  override fun invoke(memo: ElnoviaContext): Boolean {
    return statusBar.value != null
  }
}
