/*
 * Renders a single-row progress summary inside a boundary, vertically centred: an optional count
 * of other progresses, the featured progress's title, its percentage when known, and a trailing
 * gap.
 */
package fleet.frontend.ui.layout.window

import androidx.compose.runtime.Composable
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import fleet.api.BackendProgress
import fleet.compose.theme.components.Colors
import fleet.compose.theme.components.UiText
import fleet.compose.theme.keys.ThemeKeys
import fleet.compose.theme.text.FontFeatureTag
import fleet.compose.theme.text.fontFeaturesOf
import fleet.compose.theme.theme
import kotlin.Unit
import kotlin.math.roundToInt
import elnovia.ElnoviaContext
import elnovia.ui.core.boundary

internal class WindowHeaderHeaderProgressIndicatorClosure1x1x1x2x1x1(
  private val progresses: List<BackendProgress>,
  private val progress: BackendProgress,
  private val colors: Colors,
) : @Composable (ElnoviaContext) -> Unit {

  @Composable

  override fun invoke(p1: ElnoviaContext) {
    p1.boundary {
      Row(
        verticalAlignment = Alignment.CenterVertically,
      ) {
        // With one progress or none, no count label is shown.
        if (progresses.size > 1) {
          // lastIndex is size minus one, so with 3 progresses the label reads "2 more +". Tabular
          // figures keep the digits equal in width.
          UiText(
            "${progresses.lastIndex} more +",
            theme[ThemeKeys.textDimmed],
            fontFeatures = fontFeaturesOf(FontFeatureTag.tnum)
          )
          Spacer(Modifier.width(4.dp))
        }
        // The title is capped at 260 dp wide, which bounds the row's width.
        UiText(
          progress.title,
          colors.foreground,
          modifier = Modifier.widthIn(max = 260.dp),
        )
        // A null fraction shows no percentage. Otherwise 0.426 becomes 42.6 and rounds to "43%".
        progress.fraction?.let {
          Spacer(Modifier.width(4.dp))
          UiText(
            "${(it * 100).roundToInt()}%",
            colors.foreground,
            fontFeatures = fontFeaturesOf(FontFeatureTag.tnum)
          )
        }
        Spacer(Modifier.width(8.dp))
      }
    }
  }
}
