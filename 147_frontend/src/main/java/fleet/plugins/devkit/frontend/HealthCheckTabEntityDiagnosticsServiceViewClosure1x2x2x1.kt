/*
 * Appends one ping to the end of a persistent list and returns the new list.
 */
package fleet.plugins.devkit.frontend

import kotlinx.collections.immutable.PersistentList

internal class HealthCheckTabEntityDiagnosticsServiceViewClosure1x2x2x1(private val ping: Long) : (PersistentList<Long>) -> PersistentList<Long> {
  override fun invoke(prev: PersistentList<Long>): PersistentList<Long> {
    // Example: [7, 12] with ping 9 gives [7, 12, 9].
    return prev.add(ping)
  }
}
