package fleet.plugins.devkit.frontend

import kotlinx.collections.immutable.PersistentList

/**
 * Drops the oldest entry before appending the ping, so the average covers the latest samples.
 */
internal class HealthCheckTabEntityDiagnosticsServiceViewClosure1x2x2x2(private val ping: Long) : (PersistentList<Long>) -> PersistentList<Long> {
  /**
   * Example: [7, 12] with ping 9 gives [12, 9].
   */
  override fun invoke(prev: PersistentList<Long>): PersistentList<Long> {
    return prev.removeAt(0).add(ping)
  }
}
