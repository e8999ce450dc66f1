/*
 * Lays out a row of three toggle buttons for the query's match-case, whole-word and regex options.
 * Each button shows the matching flag from view.query as its state. Each also gets its own click
 * closure built from the searcher and view, and all three share the given style.
 */
package fleet.frontend.ui.places.searchView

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
) : (RowScope) -> Unit {
  override fun invoke(row: RowScope) {
    // This cast assumes the row scope given here is also a ElnoviaContext; any other scope throws
    // ClassCastException.
    val context = row as ElnoviaContext
    // Flags are read from view.query when invoke runs, so each toggle reflects the query at that
    // moment.
    context.ToggleButton(
      key = IconKeys.matchCase,
      state = view.query.caseSensitive,
      onClick = SearchViewSearchQueryClosure5x1x1(searcher, view),
      modifier = Modifier.tooltip("Match Case"),
      style = style,
    )
    // Only this middle toggle adds 4dp of horizontal padding, which spaces it from the buttons on
    // both sides.
    context.ToggleButton(
      key = IconKeys.words,
      state = view.query.words,
      onClick = SearchViewSearchQueryClosure5x1x2(searcher, view),
      style = style,
      modifier = Modifier.tooltip("Match Entire Words").padding(horizontal = 4.dp)
    )
    context.ToggleButton(
      key = IconKeys.regex,
      state = view.query.regex,
      onClick = SearchViewSearchQueryClosure5x1x3(searcher, view),
      modifier = Modifier.tooltip("Regex"),
      style = style,
    )
  }
}
