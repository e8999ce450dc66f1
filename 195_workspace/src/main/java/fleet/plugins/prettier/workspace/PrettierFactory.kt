/*
 * Builds Prettier formatter descriptions in two ways: from one explicit binary address, or from
 * binaries discovered across the workspace's project roots. The explicit path is checked by
 * running Node with the binary and "--version" before a formatter is returned that matches every
 * root. The discovery path feeds a channel flow through a scan into RootsAndPrettiersState and a
 * 300 ms debounce. That state is shared as a StateFlow in the caller's scope, and both the
 * formatter and its root matcher are derived from it.
 */
package fleet.plugins.prettier.workspace

import fleet.api.ExecApi
import fleet.api.FileAddress
import fleet.api.ProjectRootId
import fleet.api.ProtocolPath
import fleet.api.exec.processOutput
import fleet.api.isSuccess
import fleet.common.code.formatter.ProjectRootMatcher
import fleet.common.fs.SharedProjectRootEntity
import fleet.common.topology.Host
import fleet.plugins.javascript.common.node.findNodeExecutable
import kotlin.time.Duration.Companion.milliseconds
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.FlowPreview
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.buffer
import kotlinx.coroutines.flow.channelFlow
import kotlinx.coroutines.flow.debounce
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.scan
import kotlinx.coroutines.flow.stateIn

internal object PrettierFactory {

  /**
   * ProjectRootUpdated carries a nullable binary address, so a root can be reported without a
   * Prettier binary; ProjectRootIsGone only names the root.
   */
  sealed class Command {
    data class ProjectRootUpdated(val rootId: ProjectRootId, val prettierBinary: FileAddress?) : Command()
    data class ProjectRootIsGone(val rootId: ProjectRootId) : Command()
  }

  /**
   * Returns null when the binary's host has no exec service or Node executable, or when the
   * version probe fails; otherwise the formatter is bound to this one binary.
   */
  suspend fun formatterBySpecificPath(
    prettierBinary: FileAddress,
  ): FormatterInfo? {
    val host = Host.lookup(prettierBinary.hostId)
    val execService = host?.exec
    val nodeJsBinary = host?.findNodeExecutable(null)
    // Each missing piece is logged separately before the single null return, so a host lacking
    // both produces two errors.
    if (nodeJsBinary == null || execService == null) {
      if (nodeJsBinary == null) {
        prettierLogger.error { "Can not find 'node' in the system" }
      }
      if (execService == null) {
        prettierLogger.error { "Can not find Exec service for current host" }
      }
      return null
    }
    if (prettierIsPresent(nodeJsBinary, execService, prettierBinary)) {
      // The matcher flow holds ProjectRootMatcher.All, so this formatter applies to all roots
      // rather than only discovered ones.
      val rootsFlow = MutableStateFlow(ProjectRootMatcher.All)
      return FormatterInfo(PrettierFormatter(PrettierFactoryFormatterBySpecificPathFormatterClosure(prettierBinary)), rootsFlow)
    }
    else {
      prettierLogger.warn { "Can not find the specifed prettier by path, or NodeJs is not installed: $prettierBinary" }
      return null
    }
  }

  /**
   * Both flows are started with stateIn in livingScope, so this suspends until the first debounced
   * state arrives, and sharing ends when that scope is cancelled.
   */
  suspend fun anyLocalFormatter(
    livingScope: CoroutineScope,
  ): FormatterInfo? {
    val knownRootsAndPrettiers: StateFlow<PrettierFactory.RootsAndPrettiersState> =
      knownRootsAndPrettiers()
        .onEach(PrettierFactoryAnyLocalFormatterKnownRootsAndPrettiersClosure())
        .stateIn(livingScope)

    val formatter = PrettierFormatter(PrettierFactoryAnyLocalFormatterFormatterClosure(knownRootsAndPrettiers))
    // distinctUntilChanged keeps an equal matcher from being emitted twice in a row.
    val matchersFlow: StateFlow<ProjectRootMatcher> = PrettierFactoryAnyLocalFormatterInlinedMapClosure(knownRootsAndPrettiers)
      .distinctUntilChanged()
      .onEach(PrettierFactoryAnyLocalFormatterMatchersFlowClosure2())
      .stateIn(livingScope)

    return FormatterInfo(formatter, matchersFlow)
  }

  /**
   * The state of the collected prettier files with their roots
   */
  internal data class RootsAndPrettiersState(
    val rootsWithPrettier: Map<ProjectRootId, FileAddress?> = emptyMap(),
  )

  /**
   * Subscribe to changes to the roots and the prettier binaries known for them
   */
  @OptIn(FlowPreview::class)
  private fun knownRootsAndPrettiers(): Flow<RootsAndPrettiersState> {
    /**
     * buffer(128) lets up to 128 commands queue ahead of the scan before the producer suspends.
     */
    val commandsFlow = channelFlow(PrettierFactoryKnownRootsAndPrettiersCommandsFlowClosure()).buffer(128)
    /**
     * scan starts from the default state with an empty map; debounce emits a state only after 300
     * ms pass with no newer one, so bursts of commands collapse into one emission.
     */
    return commandsFlow
      .scan(RootsAndPrettiersState(), PrettierFactoryKnownRootsAndPrettiersClosure())
      .debounce(300.milliseconds)
  }

  /**
   * Check if this root has configurators and is not an index or git root
   */
  internal fun SharedProjectRootEntity.isWorthWatching(): Boolean = this.configurators.isNotEmpty() &&
                                                                    this.tag.label != "text_index" &&
                                                                    this.tag.label != "path_index" &&
                                                                    !this.tag.label.startsWith("git")

  /**
   * Discover prettier in the project root
   * If present, contain prettier binary file address
   */
  internal fun containsPrettierFlow(projectRoot: SharedProjectRootEntity): Flow<Pair<ProjectRootId, FileAddress?>> {
    // distinctUntilChanged drops a repeated, equal address for this root before the values are
    // mapped.
    val addressesFlow = flow(PrettierFactoryContainsPrettierFlowAddressesFlowClosure(projectRoot))
    return PrettierFactoryContainsPrettierFlowInlinedMapClosure(addressesFlow.distinctUntilChanged(), projectRoot)
  }

  private suspend fun prettierIsPresent(nodeJsBinary: ProtocolPath, execService: ExecApi, prettierBinary: FileAddress): Boolean {
    // Runs node with the binary path as its script and "--version" as the argument; only the exit
    // status decides the result.
    val output = execService.processOutput(
      nodeJsBinary.joinToString(),
      prettierBinary.path.joinToString(),
      "--version",
    )
    return if (output.exitStatus.isSuccess()) {
      prettierLogger.debug {
        // stdout is decoded inside the debug lambda, so it is read only when that message is
        // actually built.
        val versionString = output.stdoutString(Charsets.UTF_8)
        "Prettier at path ${prettierBinary.path.joinToString()} is found, " +
        "version is $versionString"
      }
      true
    }
    else {
      prettierLogger.warn { "Could not invoke prettier at path ${prettierBinary.path.joinToString()}" }
      false
    }
  }
}
