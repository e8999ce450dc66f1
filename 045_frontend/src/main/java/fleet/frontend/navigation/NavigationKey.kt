package fleet.frontend.navigation

/**
 * @param tabKey
 * Should implement equals and hashcode.
 */
internal data class NavigationKey(val tabKey: Any)
