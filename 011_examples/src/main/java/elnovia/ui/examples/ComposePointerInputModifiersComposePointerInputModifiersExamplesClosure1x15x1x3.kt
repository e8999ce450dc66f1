/*
 * Box content that draws a 50 dp red square at the stored offset, or nothing while the offset
 * state is null; reading the state during composition makes this content recompose whenever the
 * offset changes.
 */
package elnovia.ui.examples

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.dp
import kotlin.math.roundToInt
import elnovia.ui.components.mouseBlocker

internal class ComposePointerInputModifiersComposePointerInputModifiersExamplesClosure1x15x1x3(
    private val offsetDelegate: MutableState<Offset?>,
) : @Composable (BoxScope) -> Unit {
    @Composable
    override fun invoke(box: BoxScope) {
        val offset = offsetDelegate.value
        if (offset != null) {
            val nonNullOffset = offset
            Box(Modifier
                .offset { IntOffset(nonNullOffset.x.roundToInt(), nonNullOffset.y.roundToInt()) }
                .background(Color.Red)
                .size(50.dp)
                .mouseBlocker())
        }
    }
}
