package elnovia.ui.examples

import androidx.compose.runtime.MutableState
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.IntOffset
import kotlin.math.roundToInt

/** Offset of the dragged box: the shared offset, read at placement, rounded to whole pixels. */
internal class ComposePointerInputModifiersComposePointerInputModifiersExamplesClosure1x11x1x2x1(
    private val offset: MutableState<Offset>,
) : (Density) -> IntOffset {
    override fun invoke(density: Density): IntOffset =
        IntOffset(offset.value.x.roundToInt(), offset.value.y.roundToInt())
}
