@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package elnovia.ui.core

import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable
import elnovia.ElnoviaContext

/*
 * boundary inside the content of Row, Column and Box: the scopes that the view-context layouts give
 * their content are view contexts too; any other scope uses the root context.
 */

@Composable
@JvmName("boundaryInRow")
@kotlin.internal.LowPriorityInOverloadResolution
fun RowScope.boundary(body: @Composable ElnoviaContext.() -> Unit) {
  ((this as? ElnoviaContext) ?: ElnoviaContext.Root).boundary(body)
}

@Composable
@JvmName("boundaryInColumn")
@kotlin.internal.LowPriorityInOverloadResolution
fun ColumnScope.boundary(body: @Composable ElnoviaContext.() -> Unit) {
  ((this as? ElnoviaContext) ?: ElnoviaContext.Root).boundary(body)
}

@Composable
@JvmName("boundaryInBox")
@kotlin.internal.LowPriorityInOverloadResolution
fun BoxScope.boundary(body: @Composable ElnoviaContext.() -> Unit) {
  ((this as? ElnoviaContext) ?: ElnoviaContext.Root).boundary(body)
}
