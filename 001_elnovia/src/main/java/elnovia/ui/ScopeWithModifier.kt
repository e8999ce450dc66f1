@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package elnovia.ui

import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import elnovia.ElnoviaContext

/*
 * withModifier inside the content of Row, Column and Box, and where no view context is at hand: the
 * scopes that the view-context layouts give their content are view contexts too; any other scope
 * uses the root context.
 */

@Composable
@JvmName("withModifierInRow")
@kotlin.internal.LowPriorityInOverloadResolution
fun RowScope.withModifier(modifier: Modifier, content: @Composable ElnoviaContext.() -> Unit) {
  ((this as? ElnoviaContext) ?: ElnoviaContext.Root).withModifier(modifier, content)
}

@Composable
@JvmName("withModifierInColumn")
@kotlin.internal.LowPriorityInOverloadResolution
fun ColumnScope.withModifier(modifier: Modifier, content: @Composable ElnoviaContext.() -> Unit) {
  ((this as? ElnoviaContext) ?: ElnoviaContext.Root).withModifier(modifier, content)
}

@Composable
@JvmName("withModifierInBox")
@kotlin.internal.LowPriorityInOverloadResolution
fun BoxScope.withModifier(modifier: Modifier, content: @Composable ElnoviaContext.() -> Unit) {
  ((this as? ElnoviaContext) ?: ElnoviaContext.Root).withModifier(modifier, content)
}

@Composable
@JvmName("withModifierInRoot")
@kotlin.internal.LowPriorityInOverloadResolution
fun withModifier(modifier: Modifier, content: @Composable ElnoviaContext.() -> Unit) {
  ElnoviaContext.Root.withModifier(modifier, content)
}
