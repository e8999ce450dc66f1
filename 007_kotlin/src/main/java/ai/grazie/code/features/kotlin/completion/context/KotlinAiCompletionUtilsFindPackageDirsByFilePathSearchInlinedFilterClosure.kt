/*
 * Wraps an upstream flow of paths so that collecting it passes on only the paths whose trailing
 * components match the target directory.
 */
package ai.grazie.code.features.kotlin.completion.context

import ai.grazie.code.files.model.FileSystemProvider
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class KotlinAiCompletionUtilsFindPackageDirsByFilePathSearchInlinedFilterClosure(
    private val upstream: Flow<Any?>,
    private val select: FileSystemProvider.Select<Any?>,
    private val read: FileSystemProvider.Read<Any?>,
    private val targetDirComponents: List<Any?>,
) : Flow<Any?> {
    override suspend fun collect(collector: FlowCollector<Any?>) {
        // Upstream runs only when this flow is collected, with a fresh filter each time.
        upstream.collect(
            FilePathSearchFilterCollector(collector, select, read, targetDirComponents)
        )
    }
}
