package fleet.workspace.lsp

import com.jetbrains.rhizomedb.Entity
import fleet.api.HostId
import fleet.kernel.plugins.PluginScope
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
}
