package fleet.supervisor.impl.welcomescreen.workspaces.recents

import fleet.compose.theme.components.ItemOpts

// Item options that stay hovered while the menu is open and lose focus while renaming.
class RecentWorkspacesContentWorkspaceItemViewColorsClosure1x1 internal constructor(
    private val opts: ItemOpts,
    private val isRenaming: Boolean,
    private val isMenuVisible: Boolean,
) : ItemOpts by opts {
    /**
     * Keeping the item hovered while its menu is open stops the highlight flickering off when the
     * pointer moves into the menu.
     */
    override val isHovered: Boolean
        get() = opts.isHovered || isMenuVisible

    /**
     * Focus is dropped while renaming.
     */
    override val isFocused: Boolean
        get() = opts.isFocused && !isRenaming
}
