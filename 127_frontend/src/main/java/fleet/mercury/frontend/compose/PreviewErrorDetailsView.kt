/*
 * Shows a stacktrace in a warning banner pinned to the bottom center of the enclosing box, under a
 * row of copy and close icon buttons. The copy handler is built from the window clipboard and the
 * stacktrace, and the close handler from the caller's onClose.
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

import elnovia.ui.loop.LocalWindowManager
import elnovia.windowManagement.extensions.clipboard

@Composable
fun BoxScope.PreviewErrorDetailsView(
  stacktrace: String,
  onClose: () -> Unit
) {
  // Looked up on each composition and captured by the copy handler.
  val clipboard = LocalWindowManager.current.clipboard

  WarningBanner(Modifier.align(Alignment.BottomCenter)) {
    Column(horizontalAlignment = Alignment.End) {
      Row(horizontalArrangement = Arrangement.spacedBy(16.dp)) {
        GhostButton(icon = IconKeys.copy, onClick = PreviewErrorDetailsViewPreviewErrorDetailsViewClosure1x1x1x1(clipboard, stacktrace))
        GhostButton(icon = IconKeys.close, onClick = PreviewErrorDetailsViewPreviewErrorDetailsViewClosure1x1x1x2(onClose))
      }

      // Remembered so the scroll offset survives recomposition. With the 200 dp height cap below,
      // a long stacktrace scrolls inside the banner instead of enlarging it.
      val scrollState = rememberScrollState()
      UiText(
        text = stacktrace,
        style = ElnoviaParagraphStyle.multiline,
        modifier = Modifier
          .heightIn(max = 200.dp)
          .verticalScroll(scrollState)
      )
    }
  }
}
