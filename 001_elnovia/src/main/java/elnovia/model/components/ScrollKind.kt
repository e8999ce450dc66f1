package elnovia.model.components

import androidx.compose.ui.unit.Dp

/** How far to scroll to bring a target into view, per axis. */
sealed interface ScrollKind {
  /** Do not scroll on this axis. */
  data object None : ScrollKind

  /** Put the target at the start of the viewport. */
  data object Exact : ScrollKind

  /** Scroll as little as shows the whole target. */
  data object Smallest : ScrollKind

  /** Push the target to the far end of the viewport. */
  data object Gravitate : ScrollKind

  /** Scroll as little as shows the target with the given space before and after it. */
  data class Padded(val padBefore: Dp, val padAfter: Dp) : ScrollKind

  /** Center the target; when it is already in view, only if centerIfInViewport. */
  data class Center(val centerIfInViewport: Boolean = false) : ScrollKind

  /** Put the target's center at ratio of the viewport; when in view, only if centerIfInViewport. */
  data class Ratio(val centerIfInViewport: Boolean = false, val ratio: Float = 0.5f) : ScrollKind

  /** Show the first part of the target only. */
  data class FixedPartOfTarget(val part: Dp) : ScrollKind

  companion object {
    /** The target at the golden section of the viewport, counted from its start. */
    val GoldenRatio: ScrollKind = Ratio(false, 0.382f)
  }
}
