package ai.grazie.code.features.kotlin.completion.context

import kotlinx.coroutines.flow.FlowCollector

/**
 * Emits the parent directory when the flow of same-package directories starts.
 */
internal class KotlinAiCompletionUtilsCollectNearbyFilesSamePackageDirsClosure2(
    private val parentDir: Any?,
) : suspend (FlowCollector<Any?>) -> Unit {
    /**
     * Emits exactly one value, even when it is null, so collectors must accept a null directory.
     */
    override suspend fun invoke(collector: FlowCollector<Any?>) {
        collector.emit(parentDir)
    }
}
