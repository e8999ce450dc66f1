/*
 * Measures a two-child row: the submit button keeps its minimum intrinsic width, the file-name
 * field fills the width left over, and both are placed left to right at the top.
 */
package fleet.frontend.filetree

import androidx.compose.ui.layout.Measurable
import androidx.compose.ui.layout.MeasureResult
import androidx.compose.ui.layout.MeasureScope
import androidx.compose.ui.unit.Constraints
import androidx.compose.ui.unit.IntSize

import kotlin.math.max

internal object FileDialogTopLayoutMeasure : Function3<MeasureScope, List<Measurable>, Constraints, MeasureResult> {
  override fun invoke(
      scope: MeasureScope,
      measurables: List<Measurable>,
      constraints: Constraints,
  ): MeasureResult {
    // Children must arrive name field first and submit button second; fewer than two throws
    // IndexOutOfBoundsException.
    val fileNameMeasurable = measurables[0]
    val submitMeasurable = measurables[1]

    val submitSize = IntSize(submitMeasurable.minIntrinsicWidth(Int.MAX_VALUE),
                             submitMeasurable.minIntrinsicHeight(Int.MAX_VALUE))

    // The file name field takes whatever width the submit button leaves.
    val fileNameWidth = (constraints.maxWidth - submitSize.width).coerceAtLeast(0)
    // Example: with maxWidth 400 and a submit width of 90, the field is fixed at exactly 310.
    val fileNamePlaceable = fileNameMeasurable.measure(
      constraints.copy(minWidth = fileNameWidth, maxWidth = fileNameWidth))

    // Capping at the intrinsic width keeps the button within the space subtracted from the field.
    val submitPlaceable = submitMeasurable.measure(constraints.copy(minWidth = 0, maxWidth = submitSize.width))

    // The sum can exceed maxWidth only when the submit button alone is wider than maxWidth.
    val width = fileNamePlaceable.width + submitPlaceable.width
    val height = max(fileNamePlaceable.height, submitPlaceable.height)
    return scope.layout(width, height) {
      fileNamePlaceable.place(x = 0, y = 0)
      submitPlaceable.place(x = fileNamePlaceable.width, y = 0)
    }
  }
}
