package fleet.frontend.code.daemon.ui

import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Row
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.graphics.Color

import fleet.compose.theme.components.UiText
import fleet.compose.theme.keys.TextStyleKeys
import fleet.compose.theme.text.ElnoviaParagraphStyle
import fleet.frontend.code.daemon.DaemonDiagnosticsPostline

import elnovia.ElnoviaContext

/**
 * Leading part of a postline: the white severity icon, followed by the diagnostic's description on one line unless
 * only the icon fits ([justIcon]).
 */
internal class DaemonPostlinesRenderPostlineClosure1x1(
  private val justIcon: Boolean,
  private val postline: DaemonDiagnosticsPostline,
) : @Composable (BoxScope) -> Unit {
  @Composable override fun invoke(box: BoxScope) {
    val context = box as ElnoviaContext
    context.Row(verticalAlignment = Alignment.CenterVertically) {
      context.iconExpanded(postline.severity)
      if (!justIcon) {
        UiText(" " + stripHtml(postline.description),
               color = Color.White,
               style = TextStyleKeys.small,
               paragraphStyle = ElnoviaParagraphStyle.oneLine)
      }
    }
  }
}
