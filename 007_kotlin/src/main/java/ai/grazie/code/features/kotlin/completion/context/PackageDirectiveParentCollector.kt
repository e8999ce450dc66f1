package ai.grazie.code.features.kotlin.completion.context

import ai.grazie.code.files.model.FileSystemProvider
import kotlinx.coroutines.flow.FlowCollector

/**
 * Emits the parent of each element, skipping elements that have none.
 */
class PackageDirectiveParentCollector<T>(
    private val downstream: FlowCollector<Any?>,
    private val select: FileSystemProvider.Select<T>,
) : FlowCollector<T> {
    override suspend fun emit(value: T) {
        // Elements without a parent are dropped. Files sharing a directory each emit it, so
        // duplicates are kept.
        select.parent(value)?.let {
            downstream.emit(it)
        }
    }
}
