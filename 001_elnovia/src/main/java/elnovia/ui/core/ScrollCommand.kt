package elnovia.ui.core

import androidx.compose.ui.unit.DpOffset
import androidx.compose.ui.unit.DpRect
import elnovia.model.components.ScrollKind

/** A request to bring [target] into view, with how to place it on each axis. */
internal data class ScrollCommand(
  val target: DpRect,
  val xAxisKind: ScrollKind,
  val yAxisKind: ScrollKind,
) {
  /** The same command with the target moved by [delta], e.g. into the coordinates of a parent. */
  fun offset(delta: DpOffset): ScrollCommand =
    copy(target = DpRect(target.left + delta.x, target.top + delta.y, target.right + delta.x, target.bottom + delta.y))
}

/** One scroll container's part of a scroll animation: where it started, is, and goes. */
internal data class ScrollAnimationData(
  val initial: DpOffset,
  val current: DpOffset,
  val target: DpOffset,
  val scrollState: elnovia.StateCell<ScrollState>,
)
