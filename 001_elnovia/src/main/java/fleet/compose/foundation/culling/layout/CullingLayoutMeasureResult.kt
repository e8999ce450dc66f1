/*
 * Pairs a measure result with the composable content drawn for the visible bounds, and delegates
 * all MeasureResult members to the wrapped result.
 */
package fleet.compose.foundation.culling.layout

import androidx.compose.runtime.Composable
import androidx.compose.ui.layout.MeasureResult
import androidx.compose.ui.unit.IntRect

import elnovia.ElnoviaContext

internal data class CullingLayoutMeasureResult(
  val measureResult: MeasureResult,
  val content: @Composable (ElnoviaContext, IntRect) -> Unit,
) : MeasureResult by measureResult
