package fleet.plugins.space.view

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable
import elnovia.ElnoviaContext

/**
 * [loading] inside the content of a Column: the scopes that the view-context layouts give their content are view
 * contexts too; any other scope uses the root context.
 */
@Composable
fun ColumnScope.loading(text: String) {
  ((this as? ElnoviaContext) ?: ElnoviaContext.Root).loading(text)
}
