package fleet.frontend.code.daemon.ui

import androidx.compose.foundation.layout.BoxScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color

import fleet.compose.theme.components.UiText
import fleet.compose.theme.keys.TextStyleKeys
import fleet.compose.theme.text.ElnoviaParagraphStyle

/**
 * Trailing part of a postline that stands for several diagnostics: their number, on the same background
 * ([partsModifier]) as the leading part.
 */
internal class DaemonPostlinesRenderPostlineClosure1x2(
  private val size: Int,
  private val partsModifier: Modifier,
) : @Composable (BoxScope) -> Unit {
  @Composable override fun invoke(box: BoxScope) {
    UiText(size.toString(),
           color = Color.White,
           style = TextStyleKeys.small,
           paragraphStyle = ElnoviaParagraphStyle.oneLine)
  }
}
