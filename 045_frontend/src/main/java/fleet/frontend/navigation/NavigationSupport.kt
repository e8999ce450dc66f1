/*
 * Wraps one function that maps a T to a Navigation, or to null.
 */
package fleet.frontend.navigation

data class NavigationSupport<in T>(
    val f: (T) -> Navigation?
)
