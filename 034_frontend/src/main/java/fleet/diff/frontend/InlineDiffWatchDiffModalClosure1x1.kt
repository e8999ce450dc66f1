/*
 * Watches a diff modal with a reactive query and, for each new match, runs a change transaction
 * built from the modal and the plugin scope. Instances are invoked as suspend functions that take
 * a coroutine scope and the modal, and they keep collecting until that coroutine is cancelled.
 */
package fleet.diff.frontend

import fleet.kernel.change
import fleet.kernel.plugins.PluginScope
import fleet.kernel.rete.collectMatches
import fleet.kernel.rete.matchesFlow
import fleet.kernel.rete.query
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.drop

internal class InlineDiffWatchDiffModalClosure1x1(
    private val pluginScope: PluginScope,
) : suspend (CoroutineScope, DiffModalEntity) -> Unit {
    override suspend fun invoke(scope: CoroutineScope, diffModal: DiffModalEntity) {
        // the first emission is the current state; only later changes are handled
        query(InlineDiffWatchDiffModalClosure1x1x1(diffModal)).matchesFlow().drop(1).collectMatches {
            change(InlineDiffWatchDiffModalClosure1x1x2x1(diffModal, pluginScope))
        }
    }
}
