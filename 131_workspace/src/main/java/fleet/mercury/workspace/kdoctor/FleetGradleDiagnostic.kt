/*
 * Wraps a Gradle project diagnostic for one path, runs it unchanged and relabels the resulting
 * Diagnosis with a fixed title.
 */
package fleet.mercury.workspace.kdoctor

import org.jetbrains.kotlin.doctor.diagnostics.Diagnostic
import org.jetbrains.kotlin.doctor.diagnostics.GradleProjectDiagnostic
import org.jetbrains.kotlin.doctor.entity.Diagnosis

internal class FleetGradleDiagnostic(system: FleetMacosSystem, path: String) : Diagnostic() {
  private val gradleDiagnostic: GradleProjectDiagnostic = GradleProjectDiagnostic(system, path)
  override val title: String
    get() = "Gradle Project"

  override suspend fun diagnose(): Diagnosis {
    // Only the title is replaced in the copied result.
    return gradleDiagnostic.diagnose().copy(title = title)
  }
}
