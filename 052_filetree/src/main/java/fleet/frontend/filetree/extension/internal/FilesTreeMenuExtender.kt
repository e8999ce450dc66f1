package fleet.frontend.filetree.extension.internal

import fleet.compose.theme.components.MenuItem
import elnovia.ReadScope
import elnovia.model.ActionContext

/**
 * A contributor to the files-tree context menu.
 *
 * Registered via [filesTreeMenuExtension].
 */
fun interface FilesTreeMenuExtender {

  /** Returns extra menu items for [actionContext], or null if there are none to add. */
  fun ReadScope.menuItems(actionContext: ActionContext): List<MenuItem>?
}
