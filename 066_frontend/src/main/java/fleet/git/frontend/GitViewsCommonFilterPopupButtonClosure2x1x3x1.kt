package fleet.git.frontend

import androidx.compose.ui.layout.Measurable
import androidx.compose.ui.layout.MeasureResult
import androidx.compose.ui.layout.MeasureScope
import androidx.compose.ui.layout.Placeable
import androidx.compose.ui.unit.Constraints
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.offset

/**
 * The first slot must hold exactly one text node and the second exactly one icon; single() throws
 * otherwise.
 */
internal object GitViewsCommonFilterPopupButtonClosure2x1x3x1 : (MeasureScope, List<List<Measurable>>, Constraints) -> MeasureResult {
  override fun invoke(measureScope: MeasureScope, measurables: List<List<Measurable>>, constraints: Constraints): MeasureResult {
    val textPlaceable: Measurable = measurables[0].single()
    val iconPlaceable: Measurable = measurables[1].single()
    // The icon is measured first so the text gets only the width that remains (an unbounded width stays unbounded);
    // with a 160px max, a 16px icon and 2px spacing, text may take at most 140px.
    val iconMeasurable = iconPlaceable.measure(constraints)
    val spacing = with(measureScope) { 2.dp.roundToPx() }
    val textMeasurable: Placeable = textPlaceable.measure(constraints.offset(horizontal = -(iconMeasurable.width + 2 * spacing)))
    // Spacing appears before and after the text but not after the icon, so the width is spacing +
    // text + spacing + icon.
    val w = spacing + textMeasurable.width + spacing + iconMeasurable.width
    val h = maxOf(textMeasurable.height, iconMeasurable.height)
    // Both children sit at the top edge; the height is the taller of the two.
    return measureScope.layout(w, h) {
      var x = spacing
      textMeasurable.place(x, 0)
      x += textMeasurable.width + spacing
      iconMeasurable.place(x, 0)
    }
  }
}
