package fleet.plugins.devkit.frontend

import kotlinx.collections.immutable.PersistentList

/**
 * Drops the first 0L entry, if any, before appending the ping.
 */
internal class HealthCheckTabEntityDiagnosticsServiceViewClosure1x2x2x2(private val ping: Long) : (PersistentList<Long>) -> PersistentList<Long> {
  /**
   * Example: [0, 12] with ping 9 gives [12, 9]; [5] gives [5, 9].
   */
  override fun invoke(prev: PersistentList<Long>): PersistentList<Long> {
    // Removes the element equal to 0L, then appends the new ping.
    return prev.remove(0L).add(ping)
  }
}
