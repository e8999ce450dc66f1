/*
 * Emits one Gradle diagnostic for the current working directory when the project is a Gradle
 * project, and nothing otherwise.
 */
package fleet.mercury.workspace.kdoctor

import kotlinx.coroutines.flow.FlowCollector
import org.jetbrains.kotlin.doctor.diagnostics.Diagnostic

internal class EnvironmentChecksCheckProjectEnvironmentClosure1x1x1x4(
  private val gradleProject: Boolean,
  private val system: FleetMacosSystem,
) : suspend (FlowCollector<Diagnostic>) -> Unit {
  override suspend fun invoke(collector: FlowCollector<Diagnostic>) {
    if (!gradleProject) return
    // Read after the early return, so projects that are not Gradle projects skip this query.
    val cwd = system.pwd()
    collector.emit(FleetGradleDiagnostic(system, cwd))
  }
}
