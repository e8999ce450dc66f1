package fleet.mercury.workspace.kdoctor

import fleet.common.fs.SharedProjectRootEntity
import fleet.common.topology.Host
import fleet.kernel.rete.matchesFlow
import fleet.kernel.rete.queryMany
import fleet.rpc.core.Blob
import kotlinx.coroutines.channels.SendChannel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.channelFlow
import kotlinx.coroutines.flow.first
import org.jetbrains.kotlin.doctor.entity.Conclusive

/**
 * Runs kdoctor's diagnosis of [root]'s host with the checks asked for, writing its report to [stdout] and a failure
 * to [stderr]; the flow gives each conclusion of the run.
 */
internal fun checkProjectEnvironment(
  root: SharedProjectRootEntity,
  xcode: Boolean,
  android: Boolean,
  gradle: Boolean,
  gradleProject: Boolean,
  environment: Map<String, String>,
  stdout: SendChannel<Blob>,
  stderr: SendChannel<Blob>,
): Flow<Conclusive> = channelFlow {
  val hostMatches = queryMany { listOfNotNull(Host.lookup(root.fileAddress.hostId)) }.matchesFlow()
  // One diagnosis, on the first match of the root's host.
  EnvironmentChecksCheckProjectEnvironmentInvokeSuspendInlinedMapNotNullClosure1x1(
    hostMatches, root, environment, xcode, stderr, android, stdout, gradle, gradleProject, this,
  ).first()
}
