package fleet.frontend.run.impl.terminal.view

import androidx.compose.ui.layout.Measurable
import androidx.compose.ui.layout.MeasurePolicy
import androidx.compose.ui.layout.MeasureResult
import androidx.compose.ui.layout.MeasureScope
import androidx.compose.ui.unit.Constraints

/**
 * The measure function of the terminal interlines as a [MeasurePolicy]; two policies around the
 * same function are equal, so rebuilding one does not relayout.
 */
internal class TerminalInterlinesSamAndroidxComposeUiLayoutMeasurePolicyClosure0(
  private val function: (MeasureScope, List<Measurable>, Constraints) -> MeasureResult,
) : MeasurePolicy {
  override fun MeasureScope.measure(measurables: List<Measurable>, constraints: Constraints): MeasureResult =
    function(this, measurables, constraints)

  override fun equals(other: Any?): Boolean =
    other is TerminalInterlinesSamAndroidxComposeUiLayoutMeasurePolicyClosure0 && other.function == function

  override fun hashCode(): Int = function.hashCode()
}
