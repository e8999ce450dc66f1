/*
 * Draws one fixed layout sample from an object that is itself a composable function of
 * ElnoviaContext, handing a gray border and nested Box content to withModifier.
 */
package elnovia.ui.examples

import androidx.compose.runtime.Composable

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.size
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import fleet.compose.theme.components.Thickness
import fleet.compose.theme.graphics.applyAlpha
import elnovia.ElnoviaContext
import elnovia.ui.withModifier

// Centers a translucent green square inside a gray-bordered box.
internal object LayoutLayoutExamplesClosure1x2x1x5 : @Composable (ElnoviaContext) -> Unit {
    @Composable override fun invoke(context: ElnoviaContext) {
        context.withModifier(Modifier.border(Thickness.regular, Color.Gray)) {
            // The outer Box has no size of its own, so it wraps its 40dp child; centering shows
            // only when constraints make it larger, e.g. 100dp leaves 30dp per side.
            Box(contentAlignment = Alignment.Center) {
                Box(Modifier.background(Color.Green.applyAlpha(0.5f)).size(40.dp))
            }
        }
    }
}
