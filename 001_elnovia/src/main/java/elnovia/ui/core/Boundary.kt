package elnovia.ui.core

import androidx.compose.runtime.Composable
import elnovia.ElnoviaContext

/**
 * Composes body in its own recomposition scope, so a change read inside it recomposes the body
 * and not the caller.
 */
@Composable
fun ElnoviaContext.boundary(body: @Composable ElnoviaContext.() -> Unit) {
  BoundaryScope(this, body)
}

@Composable
private fun BoundaryScope(context: ElnoviaContext, body: @Composable ElnoviaContext.() -> Unit) {
  context.body()
}
