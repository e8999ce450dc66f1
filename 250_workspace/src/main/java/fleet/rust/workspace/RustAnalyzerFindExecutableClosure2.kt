package fleet.rust.workspace

import fleet.api.ProtocolPath
import fleet.common.topology.Host

import java.time.LocalDate

// Bound reference to RustAnalyzer.currentVersion, used while locating the executable.
internal class RustAnalyzerFindExecutableClosure2(private val receiver: Any?) : suspend (Host, ProtocolPath) -> LocalDate? {
  /**
   * The cast throws ClassCastException when the receiver is not a RustAnalyzer, so the receiver
   * must always be one.
   */
  override suspend fun invoke(p0: Host, p1: ProtocolPath): LocalDate? =
    (receiver as RustAnalyzer).currentVersion(p0, p1)
}
