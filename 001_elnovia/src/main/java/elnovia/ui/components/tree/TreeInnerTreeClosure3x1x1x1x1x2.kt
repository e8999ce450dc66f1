/*
 * Draws a focus border over the tree's anchor bounds when the tree has focus but has no cursor and
 * an empty selection. It reads the tree state through the overlay, converts the anchor's pixel
 * size to dp using the current density, and renders a bordered Spacer of exactly that size.
 */
package elnovia.ui.components.tree

import androidx.compose.runtime.Composable

import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.DpSize
import fleet.compose.theme.components.Thickness
import fleet.compose.theme.theme
import fleet.compose.theme.keys.ThemeKeys
import fleet.compose.theme.overlay.OverlayScope
import elnovia.ui.components.FocusTargetScope

internal class TreeInnerTreeClosure3x1x1x1x1x2(
    private val adjustedTreeModel: TreeModel<*>,
    private val decorationBox: FocusTargetScope,
    private val treeOptions: TreeViewOptions
) : @Composable (OverlayScope) -> Unit {
    @Composable override fun invoke(overlay: OverlayScope) {
        val ts = overlay.read(adjustedTreeModel.state)
        // Any cursor, or any selected item, suppresses the border entirely.
        if (ts.cursor == null && ts.selection.isEmpty()) {
            // A null focusState counts as unfocused, so no border is drawn.
            if (decorationBox.focusState?.hasFocus == true) {
                val density = overlay.getCurrent(LocalDensity)
                val bounds = overlay.anchorBounds
                val size = bounds.size
                // For example, 300x40 px at density 2 becomes 150x20 dp.
                val baseSize = DpSize(
                    with(density) { size.width.toDp() },
                    with(density) { size.height.toDp() }
                )
                overlay.Spacer(
                    Modifier
                        .border(
                            Thickness.regular,
                            overlay.theme[ThemeKeys.treeFocusBorder],
                            treeOptions.focusBorderShape
                        )
                        .size(baseSize)
                )
            }
        }
    }
}
