package elnovia.ui.core

import androidx.compose.runtime.Composable
import androidx.compose.ui.layout.IntrinsicMeasurable
import androidx.compose.ui.unit.Constraints
import elnovia.ElnoviaContext
import elnovia.OptOutFromScopes

/**
 * Measuring runs inside a ElnoviaContext and yields a LayoutThunk rather than a placed result.
 */
interface ComposableMeasurable : IntrinsicMeasurable {
    @OptOutFromScopes
    @Composable
    fun ElnoviaContext.measure(
        constraints: Constraints
    ): LayoutThunk
}
