package elnovia.ui.core

import androidx.compose.ui.unit.DpOffset
import androidx.compose.ui.unit.dp

/**
 * A transform for [ScrollState] that lets [f] work in reversed coordinates.
 *
 * For each axis to reverse, [ScrollState.position] is shifted by the content size
 * minus the scroll size of the original state before [f] is applied, and shifted
 * back by the same amount afterwards.
 *
 * The [reverseHorizontally] and [reverseVertically] arguments should be:
 * - `true` to shift the corresponding axis,
 * - `false` to not touch the corresponding axis
 *
 * Only [ScrollState.position] is changed by the shifts; the other fields come
 * from the state returned by [f].
 */
class ReversedScrollStateTransform(
  private val reverseHorizontally: Boolean,
  private val reverseVertically: Boolean,
  private val f: (ScrollState) -> ScrollState,
) : (ScrollState) -> ScrollState {
  /**
   * Example: content width 1000dp, scroll width 300dp, x 200dp becomes 900dp before f and f's
   * result is shifted back by 700dp, using the original sizes both times.
   */
  override fun invoke(original: ScrollState): ScrollState {
    // A null contentSize or scrollSize counts as 0dp, so with both null the axis is left
    // unshifted.
    var transformed = original.copy(
      position = original.position
        // reverse positions
        .plus(if (reverseHorizontally) DpOffset(original.contentSize?.width ?: 0.dp, 0.dp) else DpOffset.Zero)
        .plus(if (reverseHorizontally) DpOffset(-(original.scrollSize?.width ?: 0.dp), 0.dp) else DpOffset.Zero)
        .plus(if (reverseVertically) DpOffset(0.dp, original.contentSize?.height ?: 0.dp) else DpOffset.Zero)
        .plus(if (reverseVertically) DpOffset(0.dp, -(original.scrollSize?.height ?: 0.dp)) else DpOffset.Zero)
    )

    // apply the transform in reversed coordinates
    transformed = f(transformed)

    // The shift back uses the original sizes, not those in f's result, so if f changes contentSize
    // or scrollSize the reversal is not exact.
    return transformed.copy(
      position = transformed.position
        // reverse back
        .plus(if (reverseHorizontally) DpOffset(-(original.contentSize?.width ?: 0.dp), 0.dp) else DpOffset.Zero)
        .plus(if (reverseHorizontally) DpOffset(original.scrollSize?.width ?: 0.dp, 0.dp) else DpOffset.Zero)
        .plus(if (reverseVertically) DpOffset(0.dp, -(original.contentSize?.height ?: 0.dp)) else DpOffset.Zero)
        .plus(if (reverseVertically) DpOffset(0.dp, original.scrollSize?.height ?: 0.dp) else DpOffset.Zero)
    )
  }
}
