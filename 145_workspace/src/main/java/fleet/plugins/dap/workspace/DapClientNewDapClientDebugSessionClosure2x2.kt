/*
 * Hands out the debug session through a plain function once that session exists.
 */
package fleet.plugins.dap.workspace

import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.runBlocking

internal class DapClientNewDapClientDebugSessionClosure2x2(private val debugSessionDeffered: CompletableDeferred<DebugSession>) : () -> DebugSession {
    /**
     * Blocks the calling thread until the deferred is completed.
     */
    override fun invoke(): DebugSession = runBlocking {
        debugSessionDeffered.await()
    }
}
