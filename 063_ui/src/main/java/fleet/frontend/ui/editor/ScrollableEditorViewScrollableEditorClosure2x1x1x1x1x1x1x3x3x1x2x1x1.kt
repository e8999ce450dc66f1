/*
 * Renders the search panel by invoking the captured searchPanelView with the given context as its
 * receiver.
 */
package fleet.frontend.ui.editor

import androidx.compose.runtime.Composable

import elnovia.ElnoviaContext

internal class ScrollableEditorViewScrollableEditorClosure2x1x1x1x1x1x1x3x3x1x2x1x1(private val searchPanelView: @Composable ElnoviaContext.() -> Unit) : @Composable (ElnoviaContext) -> Unit {
  @Composable override fun invoke(it: ElnoviaContext) {
    searchPanelView(it)
  }
}
