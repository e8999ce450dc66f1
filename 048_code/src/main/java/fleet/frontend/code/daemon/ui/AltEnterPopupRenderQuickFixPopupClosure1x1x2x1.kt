package fleet.frontend.code.daemon.ui

import androidx.compose.ui.layout.Measurable
import androidx.compose.ui.layout.MeasureResult
import androidx.compose.ui.layout.MeasureScope
import androidx.compose.ui.unit.Constraints
import androidx.compose.ui.unit.Dp

import elnovia.ElnoviaContext
import elnovia.StateCell

/**
 * Places the main part with the footer below it at the main part's width. While a fix is being applied (first step)
 * the applying-fix overlay covers the main part, and in the second step its text is centred over it. The width is
 * kept in widthState while no fix is applying, so the popup does not change size while one is.
 */
internal class AltEnterPopupRenderQuickFixPopupClosure1x1x2x1(
  private val context: ElnoviaContext,
  private val widthState: StateCell<Dp>,
  private val fixConfirmedFirstStep: Boolean,
  private val fixConfirmedSecondStep: Boolean,
) : (MeasureScope, List<List<Measurable>>, Constraints) -> MeasureResult {
  override fun invoke(scope: MeasureScope, measurables: List<List<Measurable>>, constraints: Constraints): MeasureResult {
    val mainPlaceables = measurables.getOrNull(0).orEmpty().map { it.measure(constraints) }
    val width = (mainPlaceables.maxOfOrNull { it.width } ?: 0).coerceIn(constraints.minWidth, constraints.maxWidth)
    val mainHeight = mainPlaceables.maxOfOrNull { it.height } ?: 0
    val footerConstraints = Constraints(minWidth = width, maxWidth = width, maxHeight = constraints.maxHeight)
    val footerPlaceables = measurables.getOrNull(1).orEmpty().map { it.measure(footerConstraints) }
    val footerHeight = footerPlaceables.maxOfOrNull { it.height } ?: 0
    val overlayPlaceables = if (fixConfirmedFirstStep) {
      measurables.getOrNull(2).orEmpty().map { it.measure(Constraints.fixed(width, mainHeight)) }
    }
    else emptyList()
    val textPlaceables = if (fixConfirmedSecondStep) {
      measurables.getOrNull(3).orEmpty().map { it.measure(Constraints(maxWidth = width, maxHeight = mainHeight)) }
    }
    else emptyList()
    if (!fixConfirmedFirstStep && !fixConfirmedSecondStep) {
      val widthDp = with(scope) { width.toDp() }
      widthState.update { widthDp }
    }
    val height = (mainHeight + footerHeight).coerceIn(constraints.minHeight, constraints.maxHeight)
    return scope.layout(width, height) {
      mainPlaceables.forEach { it.place(0, 0) }
      footerPlaceables.forEach { it.place(0, mainHeight) }
      overlayPlaceables.forEach { it.place(0, 0) }
      textPlaceables.forEach { it.place((width - it.width) / 2, (mainHeight - it.height) / 2) }
    }
  }
}
