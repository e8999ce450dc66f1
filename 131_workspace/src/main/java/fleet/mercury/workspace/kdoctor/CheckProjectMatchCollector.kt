/*
 * Turns each host match into one run of the environment check, executed under withMatch. The
 * result is emitted downstream only when getOrNull yields a value. Every constructor argument is
 * passed unchanged into the check that is built for each match.
 */
package fleet.mercury.workspace.kdoctor

import fleet.common.fs.SharedProjectRootEntity
import fleet.common.topology.Host
import fleet.kernel.rete.Match
import fleet.kernel.rete.getOrNull
import fleet.kernel.rete.withMatch
import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.channels.SendChannel
import kotlinx.coroutines.flow.FlowCollector
import fleet.rpc.core.Blob
import org.jetbrains.kotlin.doctor.entity.Conclusive

class CheckProjectMatchCollector<T>(
  private val downstream: kotlinx.coroutines.flow.FlowCollector<Unit>,
  private val root: SharedProjectRootEntity,
  private val environment: Map<String, String>,
  private val xcode: Boolean,
  private val stderr: SendChannel<Blob>,
  private val android: Boolean,
  private val stdout: SendChannel<Blob>,
  private val gradle: Boolean,
  private val gradleProject: Boolean,
  private val channelFlow: ProducerScope<Conclusive>,
) : FlowCollector<Match<Host>>{
            /**
             * A fresh check object is built for every match. When getOrNull gives null, the bare
             * return skips the emit, so that match sends nothing downstream.
             */
            override suspend fun emit(value: Match<Host>) {
                downstream.emit(value = value.withMatch(
                    CheckProjectEnvironmentWithMatch(
                        root = root,
                        environment = environment,
                        xcode = xcode,
                        stderr = stderr,
                        android = android,
                        stdout = stdout,
                        gradle = gradle,
                        gradleProject = gradleProject,
                        channelFlow = channelFlow
                    )
                ).getOrNull() ?: return)
            }

        }
