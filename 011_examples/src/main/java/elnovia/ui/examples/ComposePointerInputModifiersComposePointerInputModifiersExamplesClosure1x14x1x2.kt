/*
 * Draws a plain 500 dp light-gray box with no pointer input and no state. The BoxScope receiver is
 * passed in but never used, so no scope modifiers such as align are applied.
 */
package elnovia.ui.examples

import androidx.compose.runtime.Composable
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.size
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

object ComposePointerInputModifiersComposePointerInputModifiersExamplesClosure1x14x1x2 : @Composable (BoxScope) -> Unit {
    @Composable
    override operator fun invoke(boxScope: BoxScope) {
        Box(
          modifier = Modifier
            .size(500.dp)
            .background(Color.LightGray)
        )
    }
}
