/*
 * Draws a red bar 40 dp tall across the full width of a Column opened through the context.
 */
package elnovia.ui.examples

import androidx.compose.runtime.Composable

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import elnovia.ElnoviaContext

internal object ComposeLayoutComposeLayoutExamplesClosure1x8 : @Composable (ElnoviaContext) -> Unit {
    @Composable override fun invoke(context: ElnoviaContext) {
        context.Column {
            // A Spacer has no content, so its size comes only from fillMaxWidth and height.
            Spacer(Modifier.background(Color.Red).fillMaxWidth().height(40.dp))
        }
    }
}
