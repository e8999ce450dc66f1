package fleet.plugins.devkit.frontend.healthcheck

import kotlinx.collections.immutable.PersistentList

internal class DiagnosticsServiceViewDiagnosticsServiceViewClosure1x2x2x2(private val ping: Long) : (PersistentList<Long>) -> PersistentList<Long> {
  override fun invoke(prev: PersistentList<Long>): PersistentList<Long> {
    // drops the oldest sample before appending the new one
    return (if (prev.isEmpty()) prev else prev.removeAt(0)).add(ping)
  }
}
