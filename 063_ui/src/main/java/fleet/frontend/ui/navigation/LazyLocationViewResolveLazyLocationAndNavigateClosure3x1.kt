/*
 * Stores a fixed "cannot resolve" message on a lazy-location tab entity, as a function applied to
 * a ChangeScope.
 */
package fleet.frontend.ui.navigation

import com.jetbrains.rhizomedb.ChangeScope

internal class LazyLocationViewResolveLazyLocationAndNavigateClosure3x1(private val tabEntity: LazyLocationViewTabEntity) : (ChangeScope) -> Unit {
  override fun invoke(change: ChangeScope) {
    // The same constant text is written each time, whatever location failed.
    change.set(tabEntity, LazyLocationViewTabEntity.ErrorMessageAttr, message)
  }

  companion object {
    const val message: String = "Cannot resolve the specified location."
  }
}
