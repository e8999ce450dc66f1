/*
 * Applies a debug adapter progress-update event inside a database change by replacing the
 * provider's one progress entry with a copy carrying the new message and fraction. Nothing happens
 * if the provider is null or no longer exists.
 */
package fleet.plugins.dap.workspace

import com.jetbrains.rhizomedb.ChangeScope
import com.jetbrains.rhizomedb.takeIfExists
import fleet.common.GlobalProgressProvider
import fleet.common.SimpleProgressProvider
import org.eclipse.lsp4j.debug.ProgressUpdateEventArguments

internal class DapClientNewDapClientProgressUpdateClosure2x2(
    private val progressProvider: SimpleProgressProvider?,
    private val args: ProgressUpdateEventArguments,
) : (ChangeScope) -> Unit {
    override fun invoke(changeScope: ChangeScope) {
        // single() expects exactly one progress entry; an empty or longer list throws instead of
        // being skipped.
        progressProvider?.takeIfExists()?.progresses?.single()?.let { progress ->
            val message = args.message ?: progress.message
            // DAP reports percentage in 0..100, the backend progress expects a fraction
            val percentage = args.percentage
                ?.let { it.toDouble() / 100.0 }
            // A null message keeps the old one, but a null percentage clears the fraction: 45
            // becomes 0.45, and no value gives null.
            val newProgress = progress.copy(
                message = message,
                fraction = percentage
            )
            progressProvider?.let { provider ->
                changeScope.set(
                    provider,
                    GlobalProgressProvider.progressesAttr,
                    listOf(newProgress)
                )
            }
        }
    }
}
