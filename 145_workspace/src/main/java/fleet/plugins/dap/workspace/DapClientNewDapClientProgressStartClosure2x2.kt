/*
 * Handles a debug adapter's progress-start event by creating a progress provider and registering
 * it in a shared map under the event's progress id. If the provider is disposed while it is still
 * in the map, its entry is dropped and a cancel request is sent to the adapter.
 */
package fleet.plugins.dap.workspace

import com.jetbrains.rhizomedb.ChangeScope
import fleet.api.BackendProgress
import fleet.common.SimpleProgressProvider
import fleet.kernel.plugins.PluginScope
import fleet.kernel.plugins.onDispose
import fleet.kernel.saga
import java.util.concurrent.ConcurrentHashMap
import org.eclipse.lsp4j.debug.CancelArguments
import org.eclipse.lsp4j.debug.ProgressStartEventArguments

internal class DapClientNewDapClientProgressStartClosure2x2(private val progress: BackendProgress,
                                  private val pluginScope: PluginScope,
                                  private val progressProviders: ConcurrentHashMap<String, SimpleProgressProvider>,
                                  private val args: ProgressStartEventArguments,
                                  private val client: DapClientNewDapClientClosure2) : (ChangeScope) -> Unit {
  override fun invoke(changeAsync: ChangeScope) {
    val progressProvider = SimpleProgressProvider.new(changeAsync, progress)
    // When the provider is disposed while still tracked, ask the debug adapter to cancel the progress
    progressProvider.onDispose(pluginScope) {
      // The callback starts a saga in the plugin scope to remove the entry and send the request.
      pluginScope.saga {
        // When the id is no longer in the map, remove returns null and no cancel is sent.
        progressProviders.remove(args.progressId)?.let {
          val cancelArguments = CancelArguments().apply {
            progressId = args.progressId
            requestId = args.requestId
          }
          // The empty handler means the adapter's reply is not used.
          client.debugSession.dapServer.cancel(cancelArguments).toDebugQueryResult { }
        }
      }
    }
    // A second start event with the same progress id replaces the earlier provider in the map.
    progressProviders[args.progressId] = progressProvider
  }
}
