package fleet.java.workspace

import com.jetbrains.rhizomedb.ChangeScope
import com.jetbrains.rhizomedb.Entity
import fleet.api.FileAddress
import fleet.common.document.DocumentEntity
import fleet.common.fs.SharedProjectRootEntity
import fleet.common.topology.Host
import fleet.common.topology.Service
import fleet.java.common.JavaRuntime
import fleet.java.protocol.FleetJdkFinderApi
import fleet.kernel.rete.Match
import fleet.kernel.rete.Query
import fleet.toolchain.protocol.ToolchainDescription
import fleet.toolchain.workspace.api.ToolchainBindingBuilder
import fleet.util.logging.KLogger
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

// The named steps of JavaToolchain.kt, each handing over to its written-out lambda class.

internal fun createJavaToolchainLogger(): KLogger = JavaToolchainLoggerInit()

internal suspend fun javaRuntimesToolchains(host: Host, runtimes: Query<List<JavaRuntime>>): Flow<List<ToolchainDescription>> =
  JavaToolchainJavaToolchainClosure()(host, runtimes)

internal fun onJavaVersionFileChanged(changeScope: ChangeScope, document: DocumentEntity): Entity =
  JavaToolchainJavaToolchainClosure2(changeScope, document)

internal fun javaHomeBinding(builder: ToolchainBindingBuilder) {
  JavaToolchainJavaToolchainClosure6(builder)
}

internal fun environmentJavaToolchainsQuery(): Set<Service<FleetJdkFinderApi>> =
  JavaToolchainFindJavaToolchainFromEnvironmentClosure2()

internal suspend fun javaToolchainFromEnvironment(
  match: Match<Set<Service<FleetJdkFinderApi>>>,
  host: Host,
): List<ToolchainDescription> {
  var found: List<ToolchainDescription> = emptyList()
  FindJavaToolchainFromEnvironmentCollector<Match<Set<Service<FleetJdkFinderApi>>>>(FlowCollector { found = it }, host).emit(match)
  return found
}

internal fun jenvProjectQuery(projectRoot: SharedProjectRootEntity): FileAddress? =
  JavaToolchainJenvToolchainsClosure1x1(projectRoot)()

// Sends the toolchain jenv names for the project root on the given host (an empty list when none).
internal suspend fun jenvToolchainsFor(
  channel: ProducerScope<List<ToolchainDescription>>,
  projectRoot: SharedProjectRootEntity,
  host: Host,
) {
  channel.send(listOfNotNull(findToolchainProvidedByJenv(projectRoot.fileAddress.path, host)))
}

internal suspend fun CoroutineScope.javaToolchainsFromBackend(
  fleetJdkFinder: Service<FleetJdkFinderApi>,
  projectRoot: SharedProjectRootEntity,
): List<ToolchainDescription> =
  JavaToolchainDetectJavaToolchainsFromBackendClosure2x1(fleetJdkFinder, projectRoot)(this)

// Lets a match of a pair be taken apart like the pair it holds.
internal operator fun <A, B> Match<Pair<A, B>>.component1(): A = value.first

internal operator fun <A, B> Match<Pair<A, B>>.component2(): B = value.second
