/*
 * Reports whether a context menu should be open, which is true exactly when a menu origin is set.
 */
package fleet.frontend.filetree

import fleet.compose.theme.components.MenuOrigin
import elnovia.ClosureContext

internal object WorkspaceTreeFileTreeViewClosure1x3x1 : (ClosureContext, MenuOrigin?) -> Boolean {
  override fun invoke(scope: ClosureContext, menuOrigin: MenuOrigin?): Boolean {
    return menuOrigin != null
  }
}
