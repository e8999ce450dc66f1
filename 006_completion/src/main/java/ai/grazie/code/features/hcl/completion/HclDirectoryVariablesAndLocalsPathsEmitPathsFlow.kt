package ai.grazie.code.features.hcl.completion

import ai.grazie.code.features.common.completion.context.path.ContextPath
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/**
 * Mapped view of the paths flow: every upstream element is handed to
 * [HclDirectoryVariablesAndLocalsPathsEmitPathsCollector], which emits into the downstream [FlowCollector].
 */
class HclDirectoryVariablesAndLocalsPathsEmitPathsFlow<Path>(
    private val flow: Flow<ContextPath<Path>>
) : Flow<Path> {

    /**
     * The flow is cold: each collect call re-collects the upstream and wraps the same downstream
     * collector, so nothing is cached between collections.
     */
    override suspend fun collect(collector: FlowCollector<Path>) {
        flow.collect(HclDirectoryVariablesAndLocalsPathsEmitPathsCollector(collector))
    }
}
