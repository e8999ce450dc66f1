package fleet.navigation.common.api

/**
 * A place to navigate to: the kind of view and the location inside it.
 */
data class ViewLocation<T>(val id: ViewTypeId<T>, val location: T)
