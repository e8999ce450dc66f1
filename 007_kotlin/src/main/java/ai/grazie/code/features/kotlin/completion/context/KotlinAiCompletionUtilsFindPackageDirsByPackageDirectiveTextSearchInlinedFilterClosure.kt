/*
 * Wraps an upstream flow of files so that collecting it passes on only the files whose package
 * name, as the package provider reports it, exactly equals packageName.
 */
package ai.grazie.code.features.kotlin.completion.context

import ai.grazie.code.features.kotlin.completion.context.providers.KotlinPackageProvider
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class KotlinAiCompletionUtilsFindPackageDirsByPackageDirectiveTextSearchInlinedFilterClosure(
    private val upstream: Flow<Any?>,
    private val packageProvider: KotlinPackageProvider<Any?>,
    private val packageName: String,
) : Flow<Any?> {
    override suspend fun collect(collector: FlowCollector<Any?>) {
        upstream.collect(PackageDirectiveFilterCollector(collector, packageProvider, packageName))
    }
}
