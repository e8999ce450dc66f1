package fleet.frontend.navigationBar

/** Which popup a navigation bar entry shows: none, its file tree, or its context menu. */
enum class NavigationBarPopupType { None, Tree, ContextMenu }
