/*
 * Renders button content in a Row that has at least the given minimum size, is padded, and is
 * centered on both axes. The content sees a content alpha taken from the content color. All inputs
 * are captured at construction, so invoke needs only the ElnoviaContext.
 */
package fleet.compose.theme.components.button

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.DpSize
import fleet.compose.theme.LocalContentAlpha
import elnovia.ElnoviaContext

// Provides the alpha of the content color and lays the content out in a centered row.
internal class ButtonComposeButtonClosure2x2(
  private val contentColor: Color,
  private val minSize: DpSize,
  private val contentPadding: PaddingValues,
  private val content: @Composable RowScope.() -> Unit,
) : @Composable (ElnoviaContext) -> Unit {

  @Composable override fun invoke(surface: ElnoviaContext) {
    with(surface) {
      // Only the alpha is provided, not the color itself: a half-transparent content color gives
      // LocalContentAlpha 0.5 to everything inside.
      CompositionLocalProvider(LocalContentAlpha provides contentColor.alpha) {
        // defaultMinSize comes before padding, so the minimum covers the padded box. With a 60 by
        // 24 minimum and 8 by 4 padding, the content area is at least 44 by 16.
        Row(
          modifier = Modifier
            .defaultMinSize(
              minWidth = minSize.width,
              minHeight = minSize.height,
            )
            .padding(contentPadding),
          horizontalArrangement = Arrangement.Center,
          verticalAlignment = Alignment.CenterVertically,
          content = content
        )
      }
    }
  }
}
