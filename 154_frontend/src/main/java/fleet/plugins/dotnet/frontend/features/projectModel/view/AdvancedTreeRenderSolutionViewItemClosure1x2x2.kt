/*
 * Merges a new Boolean into the current origin: true keeps the current origin unchanged, false
 * clears it to null.
 */
package fleet.plugins.dotnet.frontend.features.projectModel.view

import fleet.compose.theme.components.MenuOrigin

internal object AdvancedTreeRenderSolutionViewItemClosure1x2x2 : (MenuOrigin?, Boolean) -> MenuOrigin? {
  override fun invoke(current: MenuOrigin?, newValue: Boolean): MenuOrigin? {
    return if (newValue) current else null
  }
}
