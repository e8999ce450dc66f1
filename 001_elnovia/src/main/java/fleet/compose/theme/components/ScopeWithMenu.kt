@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package fleet.compose.theme.components

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable
import elnovia.ElnoviaContext
import elnovia.model.ActionContext

/**
 * [withMenu] inside the content of a Row: the scopes that the view-context layouts give their
 * content are view contexts too; any other scope uses the root context.
 */
@Composable
@kotlin.internal.LowPriorityInOverloadResolution
fun RowScope.withMenu(
  menuItems: (ElnoviaContext, ActionContext) -> List<MenuItem>,
  key: Long = 0L,
  enabled: Boolean = true,
  withContextActions: Boolean = true,
  exclusivityGroupId: Any? = null,
  isCursor: Boolean = false,
  opened: ((Boolean) -> Unit)? = null,
  content: @Composable (ElnoviaContext) -> Unit,
) = ((this as? ElnoviaContext) ?: ElnoviaContext.Root)
  .withMenu(menuItems, key, enabled, withContextActions, exclusivityGroupId, isCursor, opened, content)
