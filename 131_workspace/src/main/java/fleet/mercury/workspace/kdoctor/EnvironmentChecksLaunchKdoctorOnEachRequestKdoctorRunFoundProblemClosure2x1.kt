/*
 * Runs the project environment check for a launch request, sending output to the stdout and stderr
 * channels, and reports whether any diagnosis was unsuccessful. On the first non-success
 * conclusion it creates a problem entity linked to the request inside a change, and later failures
 * add nothing. The whole run is wrapped in useAll over both channels.
 */
package fleet.mercury.workspace.kdoctor

import fleet.common.fs.SharedProjectRootEntity
import fleet.kernel.change
import fleet.mercury.common.kdoctor.KdoctorLaunchEntity
import fleet.mercury.common.kdoctor.KdoctorProblemEntity
import fleet.rpc.core.Blob
import fleet.util.channels.useAll
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.channels.Channel
import org.jetbrains.kotlin.doctor.entity.DiagnosisResult

internal class EnvironmentChecksLaunchKdoctorOnEachRequestKdoctorRunFoundProblemClosure2x1(
  private val stdout: Channel<Blob>,
  private val stderr: Channel<Blob>,
  private val root: SharedProjectRootEntity,
  private val request: KdoctorLaunchEntity,
) : suspend (CoroutineScope) -> Boolean {
  override suspend fun invoke(scope: CoroutineScope): Boolean = useAll(stdout, stderr) {
    var foundProblem = false

    // Collect returns only when the flow ends, so the result covers every conclusion. For example,
    // Success, failure, failure yields true with exactly one problem entity.
    checkProjectEnvironment(root, request.xcode, request.android, request.gradle, request.gradleProject, request.environment, stdout, stderr).collect { conclusive ->
      // only the first unsuccessful conclusion is recorded as a problem
      if (!foundProblem && conclusive.conclusion != DiagnosisResult.Success) {
        foundProblem = true
        change {
          withDefaultPart(2) {
            new(KdoctorProblemEntity) {
              it[KdoctorProblemEntity.requestAttr] = request
            }
          }
        }
      }
    }

    // False when the flow emitted nothing or only Success conclusions.
    foundProblem
  }
}
