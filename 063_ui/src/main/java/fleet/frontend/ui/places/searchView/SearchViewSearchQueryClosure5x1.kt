/*
 * Renders three query toggles in a row: Match Case, Match Entire Words and Regex. Each toggle's
 * selected state reads one flag of view.query. On change, each toggle ignores the value it
 * receives. Instead it negates the flag currently stored on view.query and hands a copy of the
 * query with only that flag flipped to searcher.immediate.
 */
package fleet.frontend.ui.places.searchView

import androidx.compose.runtime.Composable
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.padding
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import fleet.compose.theme.components.ToggleButton
import fleet.compose.theme.components.ToggleButtonStyle
import fleet.compose.theme.components.modifiers.tooltip
import fleet.frontend.icons.IconKeys
import fleet.frontend.places.SearchViewEntity
import elnovia.ElnoviaContext

internal class SearchViewSearchQueryClosure5x1(
    private val view: SearchViewEntity,
    private val style: ToggleButtonStyle,
    private val searcher: Searcher,
) : @Composable (RowScope) -> Unit {
    /**
     * The row scope must actually be an ElnoviaContext, otherwise each cast throws
     * ClassCastException. The middle toggle's horizontal padding spaces it away from both
     * neighbours.
     */
    @Composable
    override fun invoke(rowScope: RowScope) {
        (rowScope as ElnoviaContext).ToggleButton(
            icon = IconKeys.MatchCase,
            modifier = Modifier.tooltip("Match Case"),
            style = style,
            selected = view.query.caseSensitive,
            onSelectedChange = {
                searcher.immediate(
                    query = view.query.copy(
                        caseSensitive = !view.query.caseSensitive,
                    ),
                )
            },
        )
        (rowScope as ElnoviaContext).ToggleButton(
            icon = IconKeys.Words,
            modifier = Modifier.tooltip("Match Entire Words").padding(horizontal = 4.dp),
            style = style,
            selected = view.query.words,
            onSelectedChange = {
                searcher.immediate(
                    query = view.query.copy(
                        words = !view.query.words,
                    ),
                )
            },
        )
        (rowScope as ElnoviaContext).ToggleButton(
            icon = IconKeys.Regex,
            modifier = Modifier.tooltip("Regex"),
            style = style,
            selected = view.query.regex,
            onSelectedChange = {
                searcher.immediate(
                    query = view.query.copy(
                        regex = !view.query.regex,
                    ),
                )
            },
        )
    }
}
