/*
 * Demonstrates Box stacking order in a 160 by 160 dp area: children are drawn in declaration
 * order, so a later child paints over an earlier one where they overlap.
 */
package elnovia.ui.examples

import androidx.compose.runtime.Composable

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import fleet.compose.theme.components.Button
import fleet.compose.theme.components.UiText
import elnovia.ElnoviaContext
import elnovia.ui.withModifier

internal object ComposeLayoutComposeLayoutExamplesClosure1x6 : @Composable (ElnoviaContext) -> Unit {
    @Composable override fun invoke(context: ElnoviaContext) {
        context.withModifier(Modifier.size(160.dp, 160.dp)) {
            Box {
                UiText(
                    text = "This text is drawn first",
                    modifier = Modifier.align(Alignment.TopCenter),
                )

                // With no content, 40 dp of padding on each side makes this box 80 by 80 dp, and
                // the blue fills all of it because background comes before padding, covering the
                // first text.
                Box(Modifier.align(Alignment.TopCenter).background(Color.Blue).padding(40.dp))

                UiText(
                    text = "This text is drawn last",
                    modifier = Modifier.align(Alignment.Center),
                )

                // The align here is Box's scoped modifier, so it must be built inside Box before
                // withModifier hands it to the Button.
                context.withModifier(Modifier.align(Alignment.BottomEnd).padding(12.dp)) {
                    Button(text = "Button!", onClick = {})
                }
            }
        }
    }
}
