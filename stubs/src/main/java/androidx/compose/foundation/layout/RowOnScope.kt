// Stand-in for the Row form of the IDE maker's Compose fork that takes the view scope it stands in as its first argument.
package androidx.compose.foundation.layout

import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import elnovia.ElnoviaContext

/**
 * [Row] given the scope it is placed in first: laid out in the view context that scope is (the root context for any
 * other scope), its [content] given the row's scope.
 */
@Composable
fun Row(
  scope: Any?,
  modifier: Modifier,
  horizontalArrangement: Arrangement.Horizontal,
  verticalAlignment: Alignment.Vertical,
  content: @Composable (RowScope) -> Unit,
) {
  ((scope as? ElnoviaContext) ?: ElnoviaContext.Root).Row(modifier, horizontalArrangement, verticalAlignment) { content(this) }
}
