/*
 * Creates a new tab entity in the given change scope with an empty error message, which the
 * renderer reads as no error.
 */
package fleet.frontend.ui.navigation

import com.jetbrains.rhizomedb.ChangeScope

internal object LazyLocationViewLazyLocationViewTabEntityClosure2 : (ChangeScope) -> LazyLocationViewTabEntity {
  override fun invoke(scope: ChangeScope): LazyLocationViewTabEntity {
    return scope.new(LazyLocationViewTabEntity) {
      it[LazyLocationViewTabEntity.ErrorMessageAttr] = ""
    }
  }
}
