/*
 * Draws the footer row under the find-in-path results, holding a Replace and a Replace All button.
 * The row's padding and top border depend on the goto panel style read from
 * IslandsLayoutKeys.gotoPanelStyleKey.current. Both buttons are disabled while
 * replacer.replaceInProgress reads true. Their click handlers are separate callable objects built
 * from the same replacer, results and replacement input. Only the single Replace handler also gets
 * the list state, which it needs to pick the row under the cursor.
 */
package fleet.frontend.ui.gotoPanel

import elnovia.read
import androidx.compose.runtime.Composable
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

/**
 * Implements the composable ColumnScope function type, so an instance can be passed wherever
 * column content is expected.
 */
internal class FindInPathProviderFooterClosure(
  private val replacer: Replacer,
  private val result: FindInPathResults,
  private val listState: StateCell<ListState>,
  private val replacement: TextInputData,
) : @Composable (ColumnScope) -> Unit {
  @Composable override fun invoke(column: ColumnScope) {
    val base: Modifier = Modifier
    // The Old style gets 16dp on top, 12dp at the bottom and a top-edge border. The New style gets
    // 4dp on top and 12dp at the bottom. Any other style gets neither. The end padding is added in
    // every case.
    val modifier = base
      .let { m: Modifier ->
        if (IslandsLayoutKeys.gotoPanelStyleKey.current == GotoPanelStyle.Old)
          m.padding(
            top = 16.dp,
            bottom = 12.dp,
          ).surface(
            Thickness.regular,
            column.theme[ThemeKeys.border],
            enumSetOf(Edge.Top),
          )
        else m
      }
      .let { m: Modifier ->
        if (IslandsLayoutKeys.gotoPanelStyleKey.current == GotoPanelStyle.New)
          m.padding(
            top = 4.dp,
            bottom = 12.dp,
          )
        else m
      }
      .padding(end = gotoPanelPadding)
    column.Row(
      modifier = modifier,
      horizontalArrangement = Arrangement.spacedBy(gotoPanelInternalSpacing, Alignment.End),
      verticalAlignment = Alignment.CenterVertically,
    ) {
      // A new handler object is built on each composition, capturing the values this instance
      // holds.
      Button(
        text = "Replace",
        enabled = !read(replacer.replaceInProgress),
        onClick = FindInPathProviderFooterClosure1x3x1(replacer, result, listState, replacement),
      )
      Button(
        text = "Replace All",
        enabled = !read(replacer.replaceInProgress),
        onClick = FindInPathProviderFooterClosure1x3x2(replacer, result, replacement),
      )
    }
  }
}
