/*
 * Applies a DAP progress update to an existing provider, keeping the old message when none is
 * sent.
 */
package fleet.plugins.dap.workspace

import com.jetbrains.rhizomedb.ChangeScope
import com.jetbrains.rhizomedb.takeIfExists
import fleet.common.SimpleProgressProvider
import org.eclipse.lsp4j.debug.ProgressUpdateEventArguments

internal class DapClientNewDapClientProgressUpdateClosure2x2(
  private val progressProvider: SimpleProgressProvider,
  private val args: ProgressUpdateEventArguments,
) : (ChangeScope) -> Unit {
  override fun invoke(scope: ChangeScope) {
    // Does nothing if the provider entity no longer exists; single() throws unless exactly one
    // progress is held.
    val progress = progressProvider.takeIfExists()?.progresses?.single() ?: return
    // A missing percentage becomes null rather than keeping the old value; 45 becomes 0.45.
    val newProgress = progress.copy(
      message = args.message ?: progress.message,
      // DAP reports percentages in the 0..100 range
      percentage = args.percentage?.let { it.toDouble() / 100 },
    )
    progressProvider.progresses = listOf(newProgress)
  }
}
