/*
 * Emits the environment diagnostics chosen by three flags into a flow collector, in a fixed order:
 * the system check first, then the Java, Android Studio and Xcode checks for whichever flags are
 * set.
 */
package fleet.mercury.workspace.kdoctor

import kotlinx.coroutines.flow.FlowCollector
import org.jetbrains.kotlin.doctor.diagnostics.AndroidStudioDiagnostic
import org.jetbrains.kotlin.doctor.diagnostics.Diagnostic
import org.jetbrains.kotlin.doctor.diagnostics.JavaDiagnostic
import org.jetbrains.kotlin.doctor.diagnostics.SystemDiagnostic

internal class EnvironmentChecksCheckProjectEnvironmentClosure1x1x1x2(
  private val system: FleetMacosSystem,
  private val gradle: Boolean,
  private val android: Boolean,
  private val xcode: Boolean,
) : suspend (FlowCollector<Diagnostic>) -> Unit {
  override suspend fun invoke(collector: FlowCollector<Diagnostic>) {
    // Emitted with no condition, so every run of this flow starts with the system diagnostic.
    collector.emit(SystemDiagnostic(system))

    if (gradle) {
      collector.emit(JavaDiagnostic(system))
    }

    if (android) {
      // The current directory is queried only when the Android check is enabled.
      val cwd = system.pwd()
      collector.emit(AndroidStudioDiagnostic(system, isFull = false, useAndroidStudioAsDefaultJdk = true, cwd = cwd))
    }

    if (xcode) {
      collector.emit(FleetXcodeDiagnostic(system))
    }
  }
}
