/*
 * Draws a header row with the label "LineEndings", a 16 dp gap, and then the left side's line
 * ending, all in the code text style.
 */
package fleet.diff.frontend

import andel.text.LineEnding

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import fleet.compose.theme.components.UiText
import fleet.compose.theme.keys.TextStyleKeys

internal class DiffViewPatchEntryHeaderViewClosure1x1(
  private val leftLineEnding: LineEnding,
) : @Composable (RowScope) -> Unit {
  @Composable override fun invoke(row: RowScope): Unit {
    row.UiText("LineEndings", style = TextStyleKeys.code)
    row.Spacer(Modifier.width(16.dp))
    // The text is the name of leftLineEnding. Only the left side's ending is shown, because the
    // closure receives no right-side value.
    row.UiText(leftLineEnding.name, style = TextStyleKeys.code)
  }
}
