/*
 * Runs an environment diagnosis for one host and forwards each result into channelFlow. It builds
 * a system wrapper, gets the hasCocoaPods and compatibility inputs through sagas on root, and
 * starts a forwarder from an output channel to stdout. It then collects the result flow from
 * Doctor. Most failures end as a stack trace on stderr.
 */
package fleet.mercury.workspace.kdoctor

import fleet.common.fs.SharedProjectRootEntity
import fleet.common.topology.Host
import fleet.kernel.saga
import fleet.rpc.core.Blob
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.channels.SendChannel
import kotlinx.coroutines.flow.flow
import org.jetbrains.kotlin.doctor.Doctor
import org.jetbrains.kotlin.doctor.entity.Conclusive
import java.util.concurrent.CancellationException

internal class CheckProjectEnvironmentWithMatch(
  private val root: SharedProjectRootEntity,
  private val environment: Map<String, String>,
  private val xcode: Boolean,
  private val stderr: SendChannel<Blob>,
  private val android: Boolean,
  private val stdout: SendChannel<Blob>,
  private val gradle: Boolean,
  private val gradleProject: Boolean,
  private val channelFlow: ProducerScope<Conclusive>,
) : suspend (CoroutineScope, Host) -> Unit {
  override suspend fun invoke(scope: CoroutineScope, host: Host) {
    try {
      val system = FleetMacosSystem(scope, root.fileAddress, host, environment)
      // Without xcode the value is already settled as false and no saga runs. Otherwise the lookup
      // starts concurrently and may still be pending when it is handed to a Doctor flow.
      val hasCocoaPods = if (!xcode) {
        CompletableDeferred(false)
      }
      else {
        scope.async { scope.saga(root, body = EnvironmentChecksCheckProjectEnvironmentHasCocoaPodsClosure1x1x1x1(root, host)).await().getOrThrow() }
      }
      // This is awaited here, so diagnosis waits until compatibility is known. A failed result is
      // rethrown into the catch block.
      val compatibility = scope.saga(root, body = EnvironmentChecksCheckProjectEnvironmentCompatibilityClosure1x1x1x1(xcode, android, system, root)).await().getOrThrow()
      val output = Channel<String>()
      // Started before Doctor runs so that its sends on the unbuffered output channel have a
      // receiver.
      scope.launch(block = EnvironmentChecksCheckProjectEnvironmentClosure1x1x1x1(output, stdout))

      Doctor(system).diagnoseEnvironment(
        false,
        false,
        flow(EnvironmentChecksCheckProjectEnvironmentClosure1x1x1x2(system, gradle, android, xcode)),
        flow(EnvironmentChecksCheckProjectEnvironmentClosure1x1x1x3(hasCocoaPods, system)),
        flow(EnvironmentChecksCheckProjectEnvironmentClosure1x1x1x4(gradleProject, system)),
        compatibility,
        output,
      ).collect(EnvironmentChecksCheckProjectEnvironmentClosure1x1x1x5(channelFlow))
    }
    catch (e: Exception) {
      // cancellation of a still-active scope is reported like any other failure
      if (e is CancellationException && !scope.isActive) {
        throw e
      }
      // Newlines become CRLF before sending, e.g. "a\nb" is sent as "a\r\nb".
      stderr.send(Blob(e.stackTraceToString().replace("\n", "\r\n").toByteArray()))
    }
  }
}
