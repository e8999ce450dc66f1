package ai.grazie.code.features.hcl.completion

import ai.grazie.code.features.common.completion.context.path.ContextPath
import kotlinx.coroutines.flow.FlowCollector

/**
 * Hands the path of each context path on to [collector].
 */
class HclDirectoryVariablesAndLocalsPathsEmitPathsCollector<Path>(
    private val collector: FlowCollector<Path>
) : FlowCollector<ContextPath<Path>> {
    override suspend fun emit(value: ContextPath<Path>) {
        collector.emit(value.path)
    }
}
