/*
 * Sets a 160 by 160 dp size through the context's withModifier, then passes the stored horizontal
 * arrangement and vertical alignment unchanged to ComposeLayoutComposeLayoutExamplesClosure1x5x1
 * as the content.
 */
package elnovia.ui.examples

import androidx.compose.runtime.Composable

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.size
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import elnovia.ElnoviaContext
import elnovia.ui.withModifier

/**
 * Holding both layout parameters lets one instance be invoked like a composable lambda that takes
 * the context.
 */
internal class ComposeLayoutComposeLayoutExamplesClosure1x5(
    private val horizontal: Arrangement.Horizontal,
    private val vertical: Alignment.Vertical,
) : @Composable (ElnoviaContext) -> Unit {
    @Composable override fun invoke(context: ElnoviaContext) {
        context.withModifier(
            Modifier.size(160.dp, 160.dp),
            ComposeLayoutComposeLayoutExamplesClosure1x5x1(horizontal, vertical),
        )
    }
}
