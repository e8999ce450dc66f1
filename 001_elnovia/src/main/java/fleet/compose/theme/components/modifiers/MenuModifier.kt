package fleet.compose.theme.components.modifiers

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

import fleet.compose.theme.components.MenuItem
import fleet.compose.theme.components.withMenu

import elnovia.ElnoviaContext
import elnovia.OptOutFromScopes
import elnovia.model.ActionContext
import elnovia.ui.ElnoviaModifier
import elnovia.ui.components.PopupExclusivityGroupId
import elnovia.ui.components.rememberPopupExclusivityGroupId

/**
 * Data class, so equal settings compare equal and the modifier chain can tell when the menu
 * configuration has changed.
 */
private data class MenuModifier(
  val withContextActions: Boolean,
  val exclusivityGroupId: PopupExclusivityGroupId?,
  val menuItemsBuilder: (ElnoviaContext, ActionContext) -> List<MenuItem>
) : ElnoviaModifier {
  override fun wrap(content: @Composable ElnoviaContext.() -> Unit, debugLocation: elnovia.DebugLocation): @Composable ElnoviaContext.() -> Unit = @OptOutFromScopes {
    val context = this
    val groupId: PopupExclusivityGroupId = exclusivityGroupId ?: rememberPopupExclusivityGroupId(context)
    context.withMenu(menuItemsBuilder, withContextActions = withContextActions, exclusivityGroupId = groupId, content = content)
  }
}

/**
 * Wraps composable with methods [withMenu]. See its docs for details
 */
fun Modifier.menu(
  withContextActions: Boolean = true,
  exclusivityGroupId: PopupExclusivityGroupId? = null,
  menuItemsBuilder: (ElnoviaContext, ActionContext) -> List<MenuItem>
): Modifier = then(MenuModifier(withContextActions, exclusivityGroupId, menuItemsBuilder))
