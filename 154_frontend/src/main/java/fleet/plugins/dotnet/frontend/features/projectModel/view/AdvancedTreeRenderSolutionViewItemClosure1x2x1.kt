/*
 * Maps a nullable menu origin to a Boolean, true for any set origin and false for null, ignoring
 * the context.
 */
package fleet.plugins.dotnet.frontend.features.projectModel.view

import fleet.compose.theme.components.MenuOrigin
import elnovia.ClosureContext

internal object AdvancedTreeRenderSolutionViewItemClosure1x2x1 : (ClosureContext, MenuOrigin?) -> Boolean {
  override fun invoke(closureContext: ClosureContext, menuOrigin: MenuOrigin?): Boolean {
    return menuOrigin != null
  }
}
