package fleet.workspace.lsp

import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.getRequired
import fleet.api.HostId
import fleet.common.fs.SharedProjectRootEntity
import fleet.kernel.Durable
import fleet.kernel.plugins.PluginScope
import fleet.kernel.shared
import fleet.plugins.smartMode.common.SmartModeProblemSeverity
import fleet.plugins.smartMode.common.createOrUpdateSmartModeProblemEntity
import fleet.plugins.smartMode.common.deleteSmartModeProblemEntity
import fleet.plugins.smartMode.common.emptyProblemData
import fleet.plugins.smartMode.common.withCategory
import fleet.plugins.smartMode.common.withDescriptor
import fleet.plugins.smartMode.common.withTitle
import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.sync.Mutex
import org.eclipse.lsp4j.MessageParams

private const val STDERR_LINES_KEPT = 100

/**
 * The client side of one language server session on [hostId], living as long as [lifetime]; [config] says how the
 * server is found, started and spoken to.
 */
open class LspLanguageClient(
  val lifetime: Entity,
  val pluginScope: PluginScope,
  val config: LspConfiguration,
  val hostId: HostId,
) {
  /** Guards the connection state of this client. */
  internal val mutex: Mutex = Mutex()

  /** The latest lines the server wrote to its stderr; older lines are dropped once the buffer is full. */
  internal val stderrBuffer: Channel<String> = Channel(STDERR_LINES_KEPT, BufferOverflow.DROP_OLDEST)

  /** Progresses the server reports, and the ones the client starts itself. */
  val progressReporter: LspProgressReporter = LspProgressReporter(config.identifier)

  /** Messages of the server shown to the user and not dismissed yet. */
  internal val shownNotifications: MutableSet<MessageParams> = ConcurrentHashMap.newKeySet()

  /** The stderr lines written since the last call, one per line; empty when there are none. */
  fun consumeLatestStderrLines(): String =
    generateSequence { stderrBuffer.tryReceive().getOrNull() }.joinToString("\n")

  /** The project roots on this client's host: the problems of the client are reported on each of them. */
  private fun projectRoots(): List<SharedProjectRootEntity> =
    SharedProjectRootEntity.all().filter { it.fileAddress.hostId == hostId }

  /** Removes the problems this client reported, the one without a root and those of every root of its host. */
  suspend fun deleteSmartModeProblems() {
    shared {
      deleteSmartModeProblemEntity(LspSmartModeProblem, null)
      projectRoots().forEach { root -> deleteSmartModeProblemEntity(LspSmartModeProblem, root.getRequired(Durable.id)) }
    }
  }

  /**
   * Reports (or replaces) the problem of this client on every root of its host; an empty [solution] is left out
   * rather than stored as an empty description.
   */
  suspend fun createSmartModeProblem(title: String, solution: String, severity: SmartModeProblemSeverity) {
    shared {
      val data = emptyProblemData
        .withCategory("LSP (${config.identifier})")
        .withTitle(title)
        .let { if (solution.isEmpty()) it else it.withDescriptor(solution) }
      projectRoots().forEach { root -> createOrUpdateSmartModeProblemEntity(LspSmartModeProblem, root, severity, data) }
    }
  }
}
