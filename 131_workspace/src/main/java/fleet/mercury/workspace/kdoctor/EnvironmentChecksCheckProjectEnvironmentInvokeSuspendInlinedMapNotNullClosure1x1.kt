/*
 * Wraps an upstream flow of host matches as a flow that runs the environment check for each match.
 * Nothing happens until collect is called. Each collection collects upstream again and routes its
 * matches through a new CheckProjectMatchCollector built from the stored arguments.
 */
package fleet.mercury.workspace.kdoctor

import fleet.common.fs.SharedProjectRootEntity
import fleet.common.topology.Host
import fleet.kernel.rete.Match
import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.channels.SendChannel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import fleet.rpc.core.Blob
import org.jetbrains.kotlin.doctor.entity.Conclusive

class EnvironmentChecksCheckProjectEnvironmentInvokeSuspendInlinedMapNotNullClosure1x1(
    private val upstream: Flow<Match<Host>>,
    private val root: SharedProjectRootEntity,
    private val environment: Map<String, String>,
    private val xcode: Boolean,
    private val stderr: SendChannel<Blob>,
    private val android: Boolean,
    private val stdout: SendChannel<Blob>,
    private val gradle: Boolean,
    private val gradleProject: Boolean,
    private val channelFlow: ProducerScope<Conclusive>,
) : Flow<Unit>{
    /**
     * Suspends until upstream completes. The given collector receives whatever non-null value each
     * match's check produces.
     */
    override suspend fun collect(collector: FlowCollector<Unit>) {
        upstream.collect(
            collector = CheckProjectMatchCollector<Match<Host>>(
            downstream = collector,
            root = root,
            environment = environment,
            xcode = xcode,
            stderr = stderr,
            android = android,
            stdout = stdout,
            gradle = gradle,
            gradleProject = gradleProject,
            channelFlow = channelFlow
            ))
    }

}
