package fleet.compose.theme.components

import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import elnovia.ElnoviaContext

/**
 * [withTooltip] that shows [tooltipContent] only while the width given to [anchorBuilder] is less
 * than [tooltipVisibleWidthThreshold]; wider anchors show everything themselves.
 */
@Composable
fun ElnoviaContext.withTooltip(
  tooltipContent: @Composable ElnoviaContext.() -> Unit,
  tooltipVisibleWidthThreshold: Dp,
  delayInMillis: Long = 500L,
  maxWidth: Dp = 400.dp,
  anchorBuilder: @Composable ElnoviaContext.() -> Unit,
) {
  val context = this
  val tooltipMaxWidth = maxWidth
  BoxWithConstraints {
    // maxWidth here is the width the layout gives the anchor.
    if (maxWidth < tooltipVisibleWidthThreshold) {
      context.withTooltip(tooltipContent, delayInMillis = delayInMillis, maxWidth = tooltipMaxWidth, anchorBuilder = anchorBuilder)
    } else {
      context.anchorBuilder()
    }
  }
}
