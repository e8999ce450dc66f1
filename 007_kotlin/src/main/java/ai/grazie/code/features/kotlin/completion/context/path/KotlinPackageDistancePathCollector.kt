/*
 * Finds Kotlin files related to the origin file by package and emits them as completion context.
 * Discovery is handed to KotlinAiCompletionUtils.collectNearbyFiles, which gets the collector's
 * providers, its package cache and the configured search limit and timeout. Only results that the
 * language provider reports as Kotlin are kept, and each is tagged "PackageDistance". The cache
 * lives on the collector instance, so it is reused across calls to emitPaths.
 */
package ai.grazie.code.features.kotlin.completion.context.path

import ai.grazie.code.features.common.completion.context.path.ContextPath
import ai.grazie.code.features.common.completion.context.path.PathCollector
import ai.grazie.code.features.kotlin.completion.context.KotlinAiCompletionUtils
import ai.grazie.code.features.kotlin.completion.context.providers.KotlinPackageProvider
import ai.grazie.code.files.model.FileSystemProvider
import ai.grazie.code.files.model.LanguageProvider
import ai.grazie.code.files.model.LanguageSet
import ai.grazie.code.files.model.TextSearchProvider
import ai.grazie.code.insight.model.WorkspaceProvider
import ai.grazie.utils.cache.Caching
import ai.grazie.utils.cache.SuspendableCache
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.map

/**
 * The packageCache default is created anew for each instance, so collectors share a cache only
 * when the same one is passed in.
 */
class KotlinPackageDistancePathCollector<Path>(
    private val languageProvider: LanguageProvider<Path>,

    private val fileSystemProviderSelect: FileSystemProvider.Select<Path>,
    private val fileSystemProviderRead: FileSystemProvider.Read<Path>,

    private val textSearchProviderPlain: TextSearchProvider.Plain<Path>,

    private val workspaceProvider: WorkspaceProvider<Path>,
    private val fileSearch: WorkspaceProvider.FileSearch<Path>,

    private val packageProvider: KotlinPackageProvider<Path>,
    private val packageCache: SuspendableCache<String, List<Path>> = Caching.suspendable(
        500,
        60000,
    ),

    private val configuration: KotlinPackagePathCollectorConfiguration,
) : PathCollector<Path> {
    /**
     * As an extension on FlowCollector, emitPaths sends each kept path straight into the caller's
     * flow.
     */
    override suspend fun FlowCollector<ContextPath<Path>>.emitPaths(
        origin: Path,
        offset: Int
    ) {
        // The language filter runs on the search results, so fewer paths can be emitted than the
        // search returned.
        KotlinAiCompletionUtils.collectNearbyFiles(
            origin,
            true,
            fileSystemProviderSelect,
            fileSystemProviderRead,

            textSearchProviderPlain,

            workspaceProvider,
            fileSearch,

            packageProvider,
            packageCache,

            configuration.searchEverywhereLimit,
            configuration.searchEverywhereTimeout
        )
        .filter { languageProvider.language(it) in LanguageSet.Completion.Jet.kotlin }
        .map { ContextPath(it, "PackageDistance") }
        .let { this@emitPaths.emitAll(it) }
    }

}
