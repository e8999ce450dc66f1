/*
 * Copies the error text from a failed RPC location lookup onto a lazy-location tab entity, as a
 * ChangeScope function.
 */
package fleet.frontend.ui.navigation

import com.jetbrains.rhizomedb.ChangeScope
import fleet.api.Location
import fleet.api.RpcResult
import fleet.api.navigation.LazyLocationError
import fleet.api.navigation.message

internal class LazyLocationViewResolveLazyLocationAndNavigateClosure3x2(
  private val tabEntity: LazyLocationViewTabEntity,
  private val result: RpcResult<Location, LazyLocationError>,
) : (ChangeScope) -> Unit {
  override fun invoke(change: ChangeScope) {
    // The cast throws ClassCastException when result is not a Failure, so this must only be built
    // from failed results.
    change.set(tabEntity, LazyLocationViewTabEntity.ErrorMessageAttr, (result as RpcResult.Failure).error.message())
  }
}
