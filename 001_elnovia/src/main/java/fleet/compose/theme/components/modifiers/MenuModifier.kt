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

/**
 * The menu of [ComposedMenuModifier]: its items are built as the element composes, so that the builder may read what
 * the composition holds (shortcuts, theme), and the menu shows the items of the last composition.
 */
private class ComposedMenuModifier(
  val withContextActions: Boolean,
  val builder: @Composable () -> List<MenuItem>,
) : ElnoviaModifier {
  override fun wrap(content: @Composable ElnoviaContext.() -> Unit, debugLocation: elnovia.DebugLocation): @Composable ElnoviaContext.() -> Unit = @OptOutFromScopes {
    val context = this
    val items = builder()
    val groupId: PopupExclusivityGroupId = rememberPopupExclusivityGroupId(context)
    context.withMenu({ _, _ -> items }, withContextActions = withContextActions, exclusivityGroupId = groupId, content = content)
  }
}

/**
 * [menu] whose items [builder] builds without arguments, as the element composes; [noClash] is never passed.
 */
fun Modifier.menu(
  vararg noClash: Unit,
  withContextActions: Boolean = true,
  builder: @Composable () -> List<MenuItem>,
): Modifier = then(ComposedMenuModifier(withContextActions, builder))
