/*
 * Builds the footer row of the find-in-path panel with the Replace and Replace All buttons,
 * right-aligned and spaced evenly. Its look depends on the current goto panel style. The old style
 * gets wide vertical padding and a top border, and the new style gets only lighter padding. Both
 * buttons follow the replacer's in-progress state, so neither can be pressed while a replacement
 * is running.
 */
package fleet.frontend.ui.gotoPanel

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import fleet.compose.theme.Edge
import fleet.compose.theme.components.Button
import fleet.compose.theme.components.Thickness
import fleet.compose.theme.keys.ThemeKeys
import fleet.compose.theme.surface
import fleet.compose.theme.theme
import fleet.frontend.GotoPanelStyle
import fleet.frontend.IslandsLayoutKeys
import fleet.util.enumSetOf

import elnovia.StateCell
import elnovia.model.components.TextInputData
import elnovia.ui.components.list.ListState

internal class FindInPathProviderFooterClosure(
    internal val replacer: Replacer,
    internal val result: FindInPathResults,
    internal val listState: StateCell<ListState>,
    internal val replacement: TextInputData
) : (ColumnScope) -> Unit {
    override fun invoke(column: ColumnScope) {
        with(column) {
            Row(
                modifier = Modifier.let {
                    // The two style checks are independent. A style that is neither Old nor New
                    // passes through both unchanged and keeps only the end padding added below.
                    if (IslandsLayoutKeys.gotoPanelStyleKey.current == GotoPanelStyle.Old) {
                        it.padding(top = 16.dp, bottom = 12.dp).surface(
                            Thickness.regular,
                            theme[ThemeKeys.Border],
                            enumSetOf(Edge.Top)
                        )
                    } else {
                        it
                    }
                }.let {
                    if (IslandsLayoutKeys.gotoPanelStyleKey.current == GotoPanelStyle.New) {
                        it.padding(top = 4.dp, bottom = 12.dp)
                    } else {
                        it
                    }
                }.padding(end = GotoPanelPadding),
                horizontalArrangement = Arrangement.spacedBy(GotoPanelInternalSpacing, Alignment.End),
                verticalAlignment = Alignment.CenterVertically
            ) {
                // Only this single-item action is given the list state. Replace All gets just the
                // replacer, the results and the replacement text.
                Button(
                    text = "Replace",
                    enabled = !read(replacer.replaceInProgress),
                    onClick = FindInPathProviderFooterClosure1x3x1(replacer, result, listState, replacement)
                )
                Button(
                    text = "Replace All",
                    enabled = !read(replacer.replaceInProgress),
                    onClick = FindInPathProviderFooterClosure1x3x2(replacer, result, replacement)
                )
            }
        }
    }
}
