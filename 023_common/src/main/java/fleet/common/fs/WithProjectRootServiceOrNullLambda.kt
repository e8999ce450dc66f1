/*
 * Runs a body for an optional service entity: with null it runs directly with a null receiver.
 */
package fleet.common.fs

import fleet.common.topology.ServiceEntity
import fleet.kernel.tryWithCondition

internal class WithProjectRootServiceOrNullLambda(private val body: suspend ServiceEntity<*>?.() -> Unit) : suspend (ServiceEntity<*>?) -> Unit {
  override suspend fun invoke(p1: ServiceEntity<*>?) {
    with (p1) {
      when (this) {
        null -> this.body()
        else -> {
          // A non-null entity runs only under tryWithCondition, guarded by an existence check.
          tryWithCondition(
            WithProjectRootServiceOrNullExists(this),
            WithProjectRootServiceOrNullBody(body, this)
          )
        }
      }
    }
  }
}
