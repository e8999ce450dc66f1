/*
 * A data class, so two keys are equal when their tab keys are equal.
 */
package fleet.frontend.navigation

data class NavigationKey(val tabKey: Any)
