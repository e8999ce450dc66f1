/*
 * Wraps a child Measurable so each measure call reports the resulting Placeable width to a
 * callback, letting a caller track measured widths. Parent data and all intrinsic queries pass
 * straight through to the wrapped measurable.
 */
package fleet.compose.theme.layout

import androidx.compose.ui.layout.Measurable
import androidx.compose.ui.layout.Placeable
import androidx.compose.ui.unit.Constraints

/**
 * Wrapping [Measurable] that measures the child and reports its width via the provided [onMeasuredWidth].
 */
internal class AnchorMeasurable(
  private val measurable: Measurable,
  private val onMeasuredWidth: (width: Int) -> Unit,
) : Measurable {

  override fun measure(constraints: Constraints): Placeable {
    val placeable: Placeable = measurable.measure(constraints)
    // Fires on every measure, after measuring, so repeated passes report each width; intrinsic
    // queries never trigger it.
    onMeasuredWidth(placeable.width)
    return placeable
  }

  /**
   * Forwarding parentData keeps modifiers such as layoutId on the wrapped child visible to the
   * layout.
   */
  override val parentData: Any?
    get() = measurable.parentData

  override fun minIntrinsicWidth(height: Int): Int = measurable.minIntrinsicWidth(height)

  override fun maxIntrinsicWidth(height: Int): Int = measurable.maxIntrinsicWidth(height)

  override fun minIntrinsicHeight(width: Int): Int = measurable.minIntrinsicHeight(width)

  override fun maxIntrinsicHeight(width: Int): Int = measurable.maxIntrinsicHeight(width)
}
