/*
 * Holds a function that looks up a default T in a LookupScope, returning null when there is none.
 */
package fleet.frontend.navigation

import elnovia.model.LookupScope

sealed class DefaultLocation<T> {
  internal abstract val locationProvider: (LookupScope) -> T?

  internal data class Impl<T>(override val locationProvider: (LookupScope) -> T?) :
    DefaultLocation<T>()
}
