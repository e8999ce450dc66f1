/*
 * Reports whether the navigation bar is enabled, reading the current status bar data; the context
 * argument goes unused.
 */
package fleet.frontend.ui.editor

import androidx.compose.runtime.State
import elnovia.ElnoviaContext

internal class ScrollableEditorViewEditorStatusBarIsNavigationBarEnabledClosure1x1(
  private val statusBarData: State<EditorStatusBarData>,
) : (ElnoviaContext) -> Boolean {
  override fun invoke(memo: ElnoviaContext): Boolean {
    return statusBarData.value.isNavigationBarEnabled
  }
}
