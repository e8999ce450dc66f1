/*
 * Supplies a menu-origin provider that always returns null, so no explicit origin is given.
 */
package fleet.plugins.dotnet.frontend.features.projectModel.view

import fleet.compose.theme.components.MenuOrigin

internal object AdvancedTreeRenderSolutionViewItemMenuOriginStateClosure1x1 : () -> MenuOrigin? {
  override fun invoke(): MenuOrigin? = null
}
