/*
 * Shows a list of text lines under a full-width separator, one padded text item per line, inside a
 * column that scrolls vertically when the lines overflow.
 */
package fleet.plugins.vim.frontend.ui

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import fleet.compose.theme.components.UiText
import fleet.compose.theme.components.horizontalSeparator
import elnovia.ElnoviaContext

@Composable
fun ElnoviaContext.VimOutputPanel(
    lines: List<String>,
    inputText: String?,
) {
  // The scroll state is remembered across recompositions, so the column keeps its offset when the
  // line list changes.
  val scrollState = rememberScrollState()
  horizontalSeparator(Modifier.fillMaxWidth())
  Column(modifier = Modifier.verticalScroll(scrollState)) {
    lines.forEach { line ->
      UiText(
          line,
          modifier =
              Modifier.padding(horizontal = 6.dp, vertical = 2.dp)
                  .fillMaxWidth(fraction = 100f))
    }
    if (inputText != null) {}
  }
}
