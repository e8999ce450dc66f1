/*
 * Runs a body that needs a non-null service through tryWithCondition, guarded by a check that the
 * entity still exists.
 */
package fleet.common.fs

import fleet.common.topology.ServiceEntity
import fleet.kernel.tryWithCondition

internal class WithProjectRootServiceLambda(private val body: suspend ServiceEntity<*>.() -> Unit) : suspend (ServiceEntity<*>) -> Unit {
  override suspend fun invoke(p1: ServiceEntity<*>) {
    with (p1) {
      tryWithCondition(
        WithProjectRootServiceOrNullExists(this),
        WithProjectRootServiceOrNullBody({ this!!.body() }, this)
      )
    }
  }
}
