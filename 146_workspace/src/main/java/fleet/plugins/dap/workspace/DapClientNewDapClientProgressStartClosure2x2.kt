/*
 * Creates, within one change, a progress provider entity holding a single backend progress. It
 * then attaches a dispose callback tied to the plugin scope and indexes the provider by the DAP
 * progress id.
 */
package fleet.plugins.dap.workspace

import com.jetbrains.rhizomedb.ChangeScope
import fleet.api.BackendProgress
import fleet.common.SimpleProgressProvider
import fleet.kernel.plugins.PluginScope
import fleet.kernel.plugins.onDispose
import java.util.concurrent.ConcurrentHashMap
import org.eclipse.lsp4j.debug.ProgressStartEventArguments

internal class DapClientNewDapClientProgressStartClosure2x2(
  private val pluginScope: PluginScope,
  private val progressProviders: ConcurrentHashMap<String, SimpleProgressProvider>,
  private val args: ProgressStartEventArguments,
  private val progress: BackendProgress,
  private val client: DapClient,
) : (ChangeScope) -> Unit {
  override fun invoke(scope: ChangeScope) {
    val provider = scope.new(SimpleProgressProvider::class) {
      progresses = listOf(progress)
    }

    provider.onDispose(
      pluginScope,
      DapClientNewDapClientProgressStartClosure2x2x1(pluginScope, progressProviders, args, client),
    )

    // A repeated progress id replaces the earlier map entry without disposing the provider that
    // was there.
    progressProviders[args.progressId] = provider
  }
}
