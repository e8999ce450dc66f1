/*
 * Emits a CocoaPods diagnostic only after the deferred check reports that CocoaPods is present;
 * otherwise the flow completes without emitting anything.
 */
package fleet.mercury.workspace.kdoctor

import kotlinx.coroutines.Deferred
import kotlinx.coroutines.flow.FlowCollector
import org.jetbrains.kotlin.doctor.diagnostics.CocoapodsDiagnostic
import org.jetbrains.kotlin.doctor.diagnostics.Diagnostic

internal class EnvironmentChecksCheckProjectEnvironmentClosure1x1x1x3(
  private val hasCocoaPods: Deferred<Boolean>,
  private val system: FleetMacosSystem,
) : suspend (FlowCollector<Diagnostic>) -> Unit {
  override suspend fun invoke(collector: FlowCollector<Diagnostic>) {
    // await suspends the collector until the deferred value is ready and rethrows its failure.
    if (hasCocoaPods.await()) {
      collector.emit(CocoapodsDiagnostic(system))
    }
  }
}
