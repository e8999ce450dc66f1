/*
 * Holds arrow sizes: the arrow's start sits twice padStart outside the source box, and its end
 * twice arrowHeadSize outside the destination box.
 */
package fleet.frontend.ui.internal.inspector

import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import org.jetbrains.skia.Path

/**
 * strokeWidth defaults to half of arrowHeadSize.
 */
data class BoxOptions(
  val padStart: Dp = 0.dp,
  val arrowHeadSize: Dp = 0.dp,
  val controlPointStretch: Dp = 50.dp,
  val strokeWidth: Dp = arrowHeadSize/2,
  val others: List<Path> = emptyList()
)
