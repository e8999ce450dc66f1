/*
 * Lays out a row of three weighted cells: the outer two on the disabled background, the middle one
 * on the node's bar colour, each filled by its own closure given the parent, node, root or
 * duration.
 */
package fleet.reporting.fahrplan.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import fleet.compose.theme.getTheme
import fleet.compose.theme.keys.ThemeKeys
import elnovia.ui.withModifier

internal class FahrplanViewNodeDetailClosure1x2(
    private val parent: Fahrplan.Node?,
    private val node: Fahrplan.Node,
    private val root: Fahrplan.Node,
    private val duration: String,
) : @Composable (RowScope) -> Unit {

    @Composable
    override fun invoke(row: RowScope) {
        with(row) {
            withModifier(Modifier.weight(1f).background(getTheme().get(ThemeKeys.backgroundDisabled)), FahrplanViewNodeDetailClosure1x2x1(parent, node))
            val barColor = node.barColor()
            // Weights 1, 3 and 1 sum to 5, so this middle cell takes three fifths of the row
            // width.
            withModifier(Modifier.weight(3f).background(getTheme().get(barColor)), FahrplanViewNodeDetailClosure1x2x2(node, root, duration))
            withModifier(Modifier.weight(1f).background(getTheme().get(ThemeKeys.backgroundDisabled)), FahrplanViewNodeDetailClosure1x2x3(node, root))
        }
    }
}
