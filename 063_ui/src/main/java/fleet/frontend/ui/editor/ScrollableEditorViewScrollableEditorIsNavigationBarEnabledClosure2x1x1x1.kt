/*
 * Reports whether the current status-bar data enables the navigation bar, and treats absent data
 * as disabled.
 */
package fleet.frontend.ui.editor

import androidx.compose.runtime.State
import elnovia.ElnoviaContext

internal class ScrollableEditorViewScrollableEditorIsNavigationBarEnabledClosure2x1x1x1(private val statusBar: State<EditorStatusBarData?>) :
  Function1<ElnoviaContext, Boolean> {
  override fun invoke(memo: ElnoviaContext): Boolean {
    return statusBar.value?.isNavigationBarEnabled ?: false
  }
}
