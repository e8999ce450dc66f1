/*
 * Shows a 100 by 150 dp text element that prints "clicked" to standard output when it is clicked.
 * Its visual feedback comes from DebugIndication, driven by a remembered interaction source.
 * Scopes are numbered 617 for the whole Column, 615 for the remember call and 616 for the text.
 * Each scope is closed by an exitScope chained with also after the call it wraps.
 */
package elnovia.ui.examples

import androidx.compose.runtime.Composable
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import fleet.compose.theme.components.UiText
import elnovia.ElnoviaContext
import elnovia.impl.Runtime

internal object ComposePointerInputModifiersComposePointerInputModifiersExamplesClosure1x9 : @Composable (ElnoviaContext) -> Unit {
    @Composable
    override operator fun invoke(thisExample: ElnoviaContext) {
        Runtime.enterScope(thisExample, 617)
        thisExample.Column {
            Runtime.enterScope(this as ElnoviaContext, 615)
            // remember keeps one interaction source across recompositions, so clickable is not
            // handed a new source on every pass.
            val interactionSource = (this as ElnoviaContext).remember { androidx.compose.foundation.interaction.MutableInteractionSource() }.also { Runtime.exitScope(this as ElnoviaContext) }
            Runtime.enterScope(this as ElnoviaContext, 616)
            (this as ElnoviaContext).UiText("button text", modifier = Modifier
                .clickable(interactionSource, DebugIndication) { println("clicked") }
                .size(100.dp, 150.dp))
                .also { Runtime.exitScope(this as ElnoviaContext) }
        }
            .also { Runtime.exitScope(thisExample) }
    }

}
