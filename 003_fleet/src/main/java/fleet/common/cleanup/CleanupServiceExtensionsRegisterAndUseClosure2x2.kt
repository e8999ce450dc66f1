package fleet.common.cleanup

import fleet.api.ProtocolPath
import kotlinx.coroutines.CompletableJob
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job

// Waits until the paths have been managed at least once, then runs the body.
internal class CleanupServiceExtensionsRegisterAndUseClosure2x2<T>(
    private val managedAtLeastOnce: CompletableJob,
    private val body: suspend CoroutineScope.(List<ProtocolPath>) -> T,
    private val paths: Array<out ProtocolPath>,
) : suspend (CoroutineScope, Job) -> T {
    override suspend fun invoke(scope: CoroutineScope, job: Job): T {
        // Suspends until managedAtLeastOnce completes, so the body never sees paths before they
        // are managed; if that job fails or is cancelled, join still returns.
        managedAtLeastOnce.join()
        // The array is copied into a list for the body.
        return body(scope, paths.toList())
    }
}
