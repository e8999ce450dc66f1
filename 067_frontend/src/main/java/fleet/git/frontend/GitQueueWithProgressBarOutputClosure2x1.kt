/*
 * Adapts a block that takes a progress id and control channel into a function of a CoroutineScope,
 * using values captured at construction.
 */
package fleet.git.frontend

import fleet.api.BackendProgressId
import fleet.api.ProcessCommand
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.channels.Channel

internal class GitQueueWithProgressBarOutputClosure2x1<T>(private val block: suspend (BackendProgressId, Channel<ProcessCommand>) -> T, private val progressId: BackendProgressId, private val control: Channel<ProcessCommand>) : suspend (CoroutineScope) -> T {
    /**
     * The scope argument is ignored, and the block's result is returned unchanged.
     */
    override suspend fun invoke(scope: CoroutineScope): T = block(progressId, control)
}
