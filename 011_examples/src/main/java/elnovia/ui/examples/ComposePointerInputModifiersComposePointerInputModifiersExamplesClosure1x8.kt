/*
 * Shows a square text box whose label and background change while the pointer hovers over it. A
 * remembered interaction source is passed to hoverable, which records hover events, and is also
 * read as the `hovered` state that picks the text and color. Runtime.enterScope and exitScope
 * bracket the work with numbered scopes: 614 around the whole Column, and 612 and 613 nested
 * inside it.
 */
package elnovia.ui.examples

import androidx.compose.runtime.Composable
import androidx.compose.foundation.background
import androidx.compose.foundation.hoverable
import androidx.compose.foundation.interaction.noriaCollectIsHoveredAsState
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import fleet.compose.theme.components.UiText
import elnovia.ElnoviaContext
import elnovia.impl.Runtime

internal object ComposePointerInputModifiersComposePointerInputModifiersExamplesClosure1x8 : @Composable (ElnoviaContext) -> Unit {
    @Composable
    override operator fun invoke(thisExample: ElnoviaContext) {
        // The exitScope chained onto the Column call closes scope 614 only after the whole Column
        // body has run.
        Runtime.enterScope(thisExample, 614)
        thisExample.Column {
            Runtime.enterScope(this as ElnoviaContext, 612)
            // hoverable must write to the same source that is read for hover state, and remember
            // keeps one instance across recompositions so the two stay linked; scope 612 wraps
            // only this call.
            val interactionSource = (this as ElnoviaContext).remember { androidx.compose.foundation.interaction.MutableInteractionSource() }.also { Runtime.exitScope(this as ElnoviaContext) }
            // The delegated state changes when hovering starts or stops, which recomposes the body
            // and switches both the label and the color.
            val hovered by interactionSource.noriaCollectIsHoveredAsState(this as ElnoviaContext)
            val color = if (hovered) Color.Cyan else Color.Gray
            Runtime.enterScope(this as ElnoviaContext, 613)
            (this as ElnoviaContext).UiText(if (hovered) "hovered" else "not hovered", modifier = Modifier
                .hoverable(interactionSource)
                .background(color)
                .size(100.dp))
                .also { Runtime.exitScope(this as ElnoviaContext) }
        }
            .also { Runtime.exitScope(thisExample) }
    }

}
