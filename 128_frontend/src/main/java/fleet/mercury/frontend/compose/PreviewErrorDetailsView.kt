/*
 * Shows an error stack trace inside a warning banner pinned to the bottom center of the enclosing
 * box. Buttons above the text copy the trace to the window manager's clipboard or close the banner
 * through the caller's callback.
 */
package fleet.mercury.frontend.compose

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import fleet.compose.theme.components.GhostButton
import fleet.compose.theme.components.UiText
import fleet.compose.theme.text.ElnoviaParagraphStyle
import fleet.frontend.icons.IconKeys

import elnovia.ui.loop.localWindowManager
import elnovia.windowManagement.extensions.getClipboard
import elnovia.windowManagement.extensions.setText

@Composable
fun BoxScope.PreviewErrorDetailsView(
  stacktrace: String,
  onClose: () -> Unit,
) {
  // The clipboard is not remembered, so it is looked up again from the current window manager on
  // every composition.
  val clipboard = getClipboard(localWindowManager.current)
  WarningBanner(Modifier.align(Alignment.BottomCenter)) {
    Column(horizontalAlignment = Alignment.End) {
      // The row sits in an end-aligned column, so both buttons line up on the trailing edge above
      // the trace.
      Row(horizontalArrangement = Arrangement.spacedBy(16.dp)) {
        GhostButton(
          icon = IconKeys.copy,
          onClick = {
            clipboard.setText(stacktrace)
          },
        )
        GhostButton(IconKeys.close, onClick = { onClose() })
      }
      val scrollState = rememberScrollState()
      // The trace is capped at 200 dp tall and scrolls vertically beyond that. Its scroll position
      // survives recomposition through the remembered scroll state.
      UiText(
        text = stacktrace,
        style = ElnoviaParagraphStyle.multiline,
        modifier = Modifier
          .heightIn(max = 200.dp)
          .verticalScroll(scrollState),
      )
    }
  }
}
