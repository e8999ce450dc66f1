/*
 * Adapts a nullable-receiver body to a coroutine-scope callback by calling it with the captured
 * entity as receiver; the scope is never passed on.
 */
package fleet.common.fs

import fleet.common.topology.ServiceEntity
import kotlinx.coroutines.CoroutineScope

internal class WithProjectRootServiceOrNullBody(
  private val body: suspend ServiceEntity<*>?.() -> Unit,
  private val entity: ServiceEntity<*>,
) : suspend (CoroutineScope) -> Unit {
  override suspend fun invoke(p1: CoroutineScope) {
    with (p1) {
      body(entity)
    }
  }
}
