package fleet.mercury.common.compose.preview

import fleet.common.run.api.output.EntityWithOutput
import fleet.util.async.Consumed
import fleet.util.async.use
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Launches the output listener for [entity] and hands the entity to the consumer while the listener is running.
 */
internal class ComposePreviewBuildOutputComposePreviewBuildOutputResourceClosure2x1(
    private val isReadyForListening: (EntityWithOutput) -> Boolean,
    private val entity: ComposeBuildOutputEntity,
) : suspend (CoroutineScope, suspend (EntityWithOutput) -> Consumed) -> Consumed {
    override suspend fun invoke(scope: CoroutineScope, cc: suspend (EntityWithOutput) -> Consumed): Consumed {
        // The listener is launched before the consumer runs, so output produced while the consumer
        // works is not missed.
        val job = scope.launch(block = ComposePreviewBuildOutputComposePreviewBuildOutputResourceClosure2x1x1(isReadyForListening, entity))
        // The job is tied to the consumer call through use, so the listener lasts only as long as
        // the consumer holds the entity.
        return job.use { cc(entity) }
    }
}
