// Stands in for the Compose fork's Canvas called on a view context or a layout scope.
package androidx.compose.foundation

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.drawscope.DrawScope
import elnovia.ElnoviaContext

/** A drawing area sized by [modifier] whose content [onDraw] draws. */
@Composable
fun ElnoviaContext.Canvas(modifier: Modifier, onDraw: DrawScope.() -> Unit) {
  contextCanvas(modifier, onDraw)
}

// Outside the context receiver, so the call below is Compose's own Canvas.
@Composable
private fun contextCanvas(modifier: Modifier, onDraw: DrawScope.() -> Unit) {
  Canvas(modifier, onDraw)
}
