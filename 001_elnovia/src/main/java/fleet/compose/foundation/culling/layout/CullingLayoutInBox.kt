@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package fleet.compose.foundation.culling.layout

import androidx.compose.foundation.layout.BoxScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.MeasureResult
import androidx.compose.ui.unit.Constraints
import elnovia.ElnoviaContext

/** [CullingLayout] in a box's content: in the box's view context where it is one, in the root context otherwise. */
@Composable
@kotlin.internal.LowPriorityInOverloadResolution
public fun BoxScope.CullingLayout(
  modifier: Modifier = Modifier,
  measurePolicy: CullingLayoutMeasureScope.(Constraints) -> MeasureResult,
) {
  ((this as? ElnoviaContext) ?: ElnoviaContext.Root).CullingLayout(modifier, measurePolicy)
}
