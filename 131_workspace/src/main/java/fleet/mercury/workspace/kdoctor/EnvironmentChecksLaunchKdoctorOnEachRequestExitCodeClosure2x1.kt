package fleet.mercury.workspace.kdoctor

import fleet.api.ExitStatus
import java.util.concurrent.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred

/**
 * Exit code 1 if the kdoctor run found a problem or was cancelled, 0 otherwise.
 */
internal class EnvironmentChecksLaunchKdoctorOnEachRequestExitCodeClosure2x1(
  private val kdoctorRunFoundProblem: Deferred<Boolean>,
) : suspend (CoroutineScope) -> ExitStatus.ExitCode {
  override suspend fun invoke(scope: CoroutineScope): ExitStatus.ExitCode {
    return try {
      // Cancellation of the deferred surfaces here as CancellationException, so a stopped run
      // yields exit code 1 instead of propagating.
      val foundProblem = kdoctorRunFoundProblem.await()
      if (foundProblem) ExitStatus.ExitCode(1) else ExitStatus.ExitCode(0)
    }
    catch (e: CancellationException) {
      // abnormal termination
      ExitStatus.ExitCode(1)
    }
  }
}
