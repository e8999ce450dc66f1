package fleet.supervisor.impl.welcomescreen

import androidx.compose.ui.layout.Measurable
import androidx.compose.ui.layout.MeasureResult
import androidx.compose.ui.layout.MeasureScope
import androidx.compose.ui.unit.Constraints

/**
 * The top inset of the welcome screen: it takes a tenth of the height the screen has, or the height of its content
 * (the recruit banner) when that is taller, and places the content at its bottom.
 */
internal object WelcomeScreenWelcomeScreenTopInsetClosure : (MeasureScope, Measurable, Constraints) -> MeasureResult {
  override fun invoke(scope: MeasureScope, measurable: Measurable, constraints: Constraints): MeasureResult {
    val placeable = measurable.measure(constraints.copy(minHeight = 0))
    val inset = if (constraints.hasBoundedHeight) (constraints.maxHeight * 0.1f).toInt() else 0
    val height = maxOf(placeable.height, inset).coerceIn(constraints.minHeight, constraints.maxHeight)
    return scope.layout(placeable.width, height) {
      placeable.place(0, height - placeable.height)
    }
  }
}
