/*
 * Wraps another Measurable so that each measurement caps the maximum width at a value read from a
 * lambda, while parent data and all intrinsic queries pass straight through to the wrapped
 * measurable.
 */
package fleet.compose.theme.layout

import androidx.compose.ui.layout.Measurable
import androidx.compose.ui.layout.Placeable
import androidx.compose.ui.unit.Constraints
import androidx.compose.ui.unit.constrain

internal class ConstraintMeasurable(
    private val measurable: Measurable,
    private val maxWidth: () -> Int,
) : Measurable {
    override fun measure(constraints: Constraints): Placeable {
        // The cap is clamped into the incoming constraints, and heights are left as they came in.
        // For example, incoming width 50..300 with cap 200 gives 50..200, with cap 400 gives
        // 50..300, and with cap 20 gives 50..50.
        return measurable.measure(constraints.constrain(Constraints(maxWidth = maxWidth())))
    }

    override val parentData: Any? get() = measurable.parentData

    /**
     * The intrinsics do not apply the cap.
     */
    override fun minIntrinsicWidth(height: Int): Int {
        return measurable.minIntrinsicWidth(height)
    }

    override fun maxIntrinsicWidth(height: Int): Int {
        return measurable.maxIntrinsicWidth(height)
    }

    override fun minIntrinsicHeight(width: Int): Int {
        return measurable.minIntrinsicHeight(width)
    }

    override fun maxIntrinsicHeight(width: Int): Int {
        return measurable.maxIntrinsicHeight(width)
    }
}
