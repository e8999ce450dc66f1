/*
 * Wraps cleanup registration as a suspend function of a coroutine scope: its four constructor
 * values are packed into a nested closure that is passed to durable.
 */
package fleet.common.cleanup

import fleet.api.CleanupApi
import fleet.api.CleanupPolicy
import fleet.api.ProtocolPath
import fleet.rpc.client.durable
import kotlinx.coroutines.CompletableJob
import kotlinx.coroutines.CoroutineScope

// Keeps the cleanup registration running inside a durable block.
internal class CleanupServiceExtensionsRegisterAndUseClosure2x1(
    private val paths: Array<out ProtocolPath>,
    private val managedAtLeastOnce: CompletableJob,
    private val api: CleanupApi,
    private val cleanupPolicy: CleanupPolicy,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // The paths, job, api and policy are forwarded unchanged, in the same order the
        // constructor takes them.
        durable(
            CleanupServiceExtensionsRegisterAndUseClosure2x1x1(
                paths,
                managedAtLeastOnce,
                api,
                cleanupPolicy,
            )
        )
    }
}
