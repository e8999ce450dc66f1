// Stand-in for the Box form with a `focusable` flag, called on a column or box scope, that the IDE maker's Compose fork adds; it calls the view-context Box.
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package androidx.compose.foundation.layout

import androidx.compose.foundation.focusable
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import elnovia.ElnoviaContext

/**
 * [Box] inside the content of a Column that, with [focusable], can take focus itself, so keys reach it even when none of
 * its children holds focus. The scopes that the view-context layouts give their content are view contexts too; any
 * other scope uses the root context; the children are placed by [contentAlignment]. Arguments after [modifier] go by
 * name ([noClash] is never passed).
 */
@Composable
@JvmName("ColumnScopeFocusableBox")
@kotlin.internal.LowPriorityInOverloadResolution
fun ColumnScope.Box(
  modifier: Modifier = Modifier,
  vararg noClash: Unit,
  focusable: Boolean,
  contentAlignment: Alignment = Alignment.TopStart,
  content: @Composable BoxScope.() -> Unit = {},
) {
  val context = (this as? ElnoviaContext) ?: ElnoviaContext.Root
  context.Box(modifier.focusable(focusable), contentAlignment = contentAlignment, content = content)
}

/**
 * [Box] inside the content of another Box that, with [focusable], can take focus itself, as the column-scope form above.
 */
@Composable
@JvmName("BoxScopeFocusableBox")
@kotlin.internal.LowPriorityInOverloadResolution
fun BoxScope.Box(
  modifier: Modifier = Modifier,
  vararg noClash: Unit,
  focusable: Boolean,
  contentAlignment: Alignment = Alignment.TopStart,
  content: @Composable BoxScope.() -> Unit = {},
) {
  val context = (this as? ElnoviaContext) ?: ElnoviaContext.Root
  context.Box(modifier.focusable(focusable), contentAlignment = contentAlignment, content = content)
}
