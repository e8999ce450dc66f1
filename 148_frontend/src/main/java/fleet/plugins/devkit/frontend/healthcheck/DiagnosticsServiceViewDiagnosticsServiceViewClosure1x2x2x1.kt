/*
 * Appends the stored ping to the end of a persistent list, so [10, 12] with ping 15 gives [10, 12,
 * 15].
 */
package fleet.plugins.devkit.frontend.healthcheck

import kotlinx.collections.immutable.PersistentList

internal class DiagnosticsServiceViewDiagnosticsServiceViewClosure1x2x2x1(private val ping: Long) : (PersistentList<Long>) -> PersistentList<Long> {
  override fun invoke(prev: PersistentList<Long>): PersistentList<Long> {
    return prev.add(ping)
  }
}
