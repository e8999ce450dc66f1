package elnovia.ui.util

import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.Constraints
import elnovia.Bindings
import elnovia.ElnoviaContext

/** The measure cache of a composable [renderer]: its items are composed off screen to be measured. */
fun <T> MeasureCache(
  bindings: Bindings,
  constraints: Constraints,
  renderer: @Composable (ElnoviaContext, T) -> Unit,
): ComposableMeasureCache<T> = ComposableMeasureCache(renderer, constraints, bindings)
