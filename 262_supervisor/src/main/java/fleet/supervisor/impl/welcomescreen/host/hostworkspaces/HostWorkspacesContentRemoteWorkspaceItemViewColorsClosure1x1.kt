package fleet.supervisor.impl.welcomescreen.host.hostworkspaces

import fleet.compose.theme.components.ItemOpts

// Item options used for coloring: no focus while renaming, hovered while the menu is shown
class HostWorkspacesContentRemoteWorkspaceItemViewColorsClosure1x1 internal constructor(
  private val opts: ItemOpts,
  private val isRenaming: Boolean,
  private val isMenuVisible: Boolean) : ItemOpts by opts {
  /**
   * Focus is hidden during renaming so the editor is not drawn as a focused row.
   */
  override val isFocused: Boolean
    get() = opts.isFocused && !isRenaming
  override val isHovered: Boolean
    get() = opts.isHovered || isMenuVisible
}
