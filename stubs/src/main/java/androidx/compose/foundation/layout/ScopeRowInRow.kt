// Stand-in for the Row form called on a row scope that the IDE maker's Compose fork adds; it calls the view-context Row.
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package androidx.compose.foundation.layout

import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import elnovia.ElnoviaContext

/**
 * [Row] inside the content of a Row: the scopes that the view-context layouts give their content
 * are view contexts too; any other scope uses the root context.
 */
@Composable
@kotlin.internal.LowPriorityInOverloadResolution
fun RowScope.Row(
  modifier: Modifier = Modifier,
  horizontalArrangement: Arrangement.Horizontal = Arrangement.Start,
  verticalAlignment: Alignment.Vertical = Alignment.Top,
  content: @Composable RowScope.() -> Unit,
) {
  ((this as? ElnoviaContext) ?: ElnoviaContext.Root).Row(modifier, horizontalArrangement, verticalAlignment, content)
}
