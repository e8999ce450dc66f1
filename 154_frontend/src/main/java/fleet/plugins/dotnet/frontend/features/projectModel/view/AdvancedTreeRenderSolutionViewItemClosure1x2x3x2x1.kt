/*
 * Ignores the given origin and always returns null, clearing any menu origin.
 */
package fleet.plugins.dotnet.frontend.features.projectModel.view

import fleet.compose.theme.components.MenuOrigin

internal object AdvancedTreeRenderSolutionViewItemClosure1x2x3x2x1 : (MenuOrigin?) -> MenuOrigin? {
  override fun invoke(origin: MenuOrigin?): MenuOrigin? {
    return null
  }
}
