/*
 * Wraps an upstream flow of files so that collecting it yields each file's parent as given by
 * select, and drops files that have no parent.
 */
package ai.grazie.code.features.kotlin.completion.context

import ai.grazie.code.files.model.FileSystemProvider
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class KotlinAiCompletionUtilsFindPackageDirsByPackageDirectiveTextSearchInlinedMapNotNullClosure(
    private val upstream: Flow<Any?>,
    private val select: FileSystemProvider.Select<Any?>,
) : Flow<Any?> {
    override suspend fun collect(collector: FlowCollector<Any?>) {
        upstream.collect(PackageDirectiveParentCollector(collector, select))
    }
}
