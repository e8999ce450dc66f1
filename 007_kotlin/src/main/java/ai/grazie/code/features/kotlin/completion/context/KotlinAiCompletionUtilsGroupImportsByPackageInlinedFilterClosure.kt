package ai.grazie.code.features.kotlin.completion.context

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/**
 * Emits only the elements of the original flow that neither end with '.' nor are blank.
 */
class KotlinAiCompletionUtilsGroupImportsByPackageInlinedFilterClosure(private val source: Flow<String>): Flow<String> {
    override suspend fun collect(collector: FlowCollector<String>) {
        // A path ending in '.' has no final segment to import, and a blank line has no path. Both
        // are dropped before the split that follows.
        source.collect { value ->
            if (!(value.endsWith('.') || value.isBlank())) collector.emit(value)
        }
    }

}
