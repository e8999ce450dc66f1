/*
 * Menu-origin supplier that always returns null; as an object it is one shared instance.
 */
package fleet.frontend.filetree

import fleet.compose.theme.components.MenuOrigin

internal object WorkspaceTreeRenderWorkspaceItemMenuOriginStateClosure1x1x1 : () -> MenuOrigin? {
  override fun invoke(): MenuOrigin? {
    return null
  }
}
