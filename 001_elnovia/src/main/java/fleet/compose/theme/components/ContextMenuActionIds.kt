package fleet.compose.theme.components

import elnovia.model.ActionId

/**
 * Ids of the actions that components with a context menu bind; each constant's string becomes its
 * ActionId, so it must stay unique and stable wherever actions are bound.
 */
enum class ContextMenuActionIds(id: String) {
  OpenContextMenu("context-menu/open");

  val id: ActionId = ActionId(id)
}
