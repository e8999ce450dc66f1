/*
 * Lays out one control row with two labelled text inputs: one for the maximum subdivision depth
 * and one for the subdivision interval, which shows a trailing "ms" unit. Fixed spacers set the
 * gaps between them.
 */
package elnovia.ui.examples

import androidx.compose.runtime.Composable

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.width
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import fleet.compose.theme.components.UiText

import elnovia.ui.components.TextInputModel
import elnovia.ui.components.textInput

internal class EnhanceEnhanceClosure1x1x2x1(
    private val maxSubdivisionDepthInputModel: TextInputModel,
    private val subdivisionIntervalInputModel: TextInputModel,
) : @Composable (RowScope) -> Unit {
    /**
     * The body runs with the RowScope as receiver, so every child is placed by the row that calls
     * this closure.
     */
    @Composable override fun invoke(row: RowScope) = row.run {
        UiText("Maximum Subdivision Depth")
        Spacer(Modifier.width(4.dp))
        textInput(maxSubdivisionDepthInputModel)
        // The wider 32.dp gap separates the two label and input pairs, while 4.dp keeps each label
        // next to its own field.
        Spacer(Modifier.width(32.dp))
        UiText("Subdivision Interval")
        Spacer(Modifier.width(4.dp))
        textInput(subdivisionIntervalInputModel, trailing = {
            UiText("ms")
        })
    }
}
