package elnovia.ui.examples

import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import elnovia.ElnoviaContext
import elnovia.ui.withModifier

/*
 * withModifier inside the content of Row, Column and Box: the scopes that the view-context layouts
 * give their content are view contexts too; a scope from a plain layout falls back to the root.
 */

@Composable
internal fun RowScope.withModifier(modifier: Modifier, content: @Composable ElnoviaContext.() -> Unit) {
  ((this as? ElnoviaContext) ?: ElnoviaContext.Root).withModifier(modifier, content)
}

@Composable
internal fun ColumnScope.withModifier(modifier: Modifier, content: @Composable ElnoviaContext.() -> Unit) {
  ((this as? ElnoviaContext) ?: ElnoviaContext.Root).withModifier(modifier, content)
}

@Composable
internal fun BoxScope.withModifier(modifier: Modifier, content: @Composable ElnoviaContext.() -> Unit) {
  ((this as? ElnoviaContext) ?: ElnoviaContext.Root).withModifier(modifier, content)
}
