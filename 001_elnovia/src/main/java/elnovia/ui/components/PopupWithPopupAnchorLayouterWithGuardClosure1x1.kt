/*
 * Wraps an anchor layout builder as a composable function that emits that layout into whichever
 * context invokes it.
 */
package elnovia.ui.components

import androidx.compose.runtime.Composable

import elnovia.ElnoviaContext
import elnovia.ui.core.LayoutBuilder
import elnovia.ui.core.emitLayout

/**
 * Emits anchor-side layout.
 * @param anchorLayoutBuilder layout builder for anchor content
 */
internal class PopupWithPopupAnchorLayouterWithGuardClosure1x1(
    private val anchorLayoutBuilder: LayoutBuilder,
) : @Composable (ElnoviaContext) -> Unit {
    @Composable override fun invoke(coverPopupButton: ElnoviaContext) {
        // The builder is fixed at construction, so each invocation emits the same anchor layout.
        coverPopupButton.emitLayout(anchorLayoutBuilder)
    }
}
