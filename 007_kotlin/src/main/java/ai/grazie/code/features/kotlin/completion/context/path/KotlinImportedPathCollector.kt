/*
 * Finds the files that an origin Kotlin file imports and emits them as context paths into a flow.
 * The origin's package name comes from the package provider. The imported-file search in
 * KotlinAiCompletionUtils gets every provider given to the constructor, the shared package cache
 * and the configured search limit and timeout. The origin itself is dropped from the results. The
 * remaining stream is wrapped in two closure types, with this collector passed to the inner one,
 * before it is emitted.
 */
package ai.grazie.code.features.kotlin.completion.context.path

import ai.grazie.code.features.common.completion.context.path.ContextPath
import ai.grazie.code.features.common.completion.context.path.PathCollector
import ai.grazie.code.features.kotlin.completion.context.KotlinAiCompletionUtils
import ai.grazie.code.features.kotlin.completion.context.providers.KotlinImportsProvider
import ai.grazie.code.features.kotlin.completion.context.providers.KotlinPackageProvider
import ai.grazie.code.files.model.FileSystemProvider
import ai.grazie.code.files.model.LanguageProvider
import ai.grazie.code.files.model.TextSearchProvider
import ai.grazie.code.insight.model.WorkspaceProvider
import ai.grazie.utils.cache.Caching
import ai.grazie.utils.cache.SuspendableCache
import kotlin.time.Duration
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.filter

/**
 * Collects Kotlin files imported by an origin file.
 */
class KotlinImportedPathCollector<Path>(
    internal val languageProvider: LanguageProvider<Path>,
    private val fileSystemProviderSelect: FileSystemProvider.Select<Path>,
    private val fileSystemProviderRead: FileSystemProvider.Read<Path>,
    private val textSearchProviderPlain: TextSearchProvider.Plain<Path>,
    private val textSearchProviderRegex: TextSearchProvider.Regex<Path>,
    private val fileSearch: WorkspaceProvider.FileSearch<Path>,
    private val packageProvider: KotlinPackageProvider<Path>,
    private val importsProvider: KotlinImportsProvider<Path>,
    private val packageCache: SuspendableCache<String, List<Path>> = Caching.suspendable(500, 60000),
    private val configuration: KotlinImportedPathCollector.Configuration,
) : PathCollector<Path> {

    /**
     * Runs as an extension on FlowCollector, so every path goes to whichever collector calls it;
     * offset is not read here.
     */
    override suspend fun FlowCollector<ContextPath<Path>>.emitPaths(origin: Path, offset: Int) {
        // The package is looked up on every call, though it only matters when
        // excludeCurrentPackage is true.
        val currentPackage = packageProvider.getPackageName(origin)

        // takeIf gives null when excludeCurrentPackage is false, so no package is excluded.
        // packageCache belongs to this instance and is reused on every call.
        val importedFiles = KotlinAiCompletionUtils.collectImportedFiles(
            fileAddress = origin,
            excludingPackage = currentPackage.takeIf { configuration.excludeCurrentPackage },
            fileSystemProviderSelect = fileSystemProviderSelect,
            fileSystemProviderRead = fileSystemProviderRead,
            textSearchProviderPlain = textSearchProviderPlain,
            textSearchProviderRegex = textSearchProviderRegex,
            fileSearch = fileSearch,
            packageProvider = packageProvider,
            importsProvider = importsProvider,
            packageCache = packageCache,
            searchEverywhereLimit = configuration.searchEverywhereLimit,
            searchEverywhereTimeout = configuration.searchEverywhereTimeout
        )
            // the origin file itself is never reported
            .filter { it != origin }

        // emitAll hands each value of the wrapped flow on to the calling collector.
        emitAll(
            KotlinImportedPathCollectorEmitPathsInlinedMapClosure(
                KotlinImportedPathCollectorEmitPathsInlinedFilterClosure2(
                    importedFiles,
                    this@KotlinImportedPathCollector
                )
            )
        )
    }

    /**
     * By default no package is excluded, the search limit is 50 and the timeout comes from
     * KotlinPackagePathCollectorConfiguration.
     */
    data class Configuration(
        val excludeCurrentPackage: Boolean = false,
        val searchEverywhereLimit: Int = 50,
        val searchEverywhereTimeout: Duration = KotlinPackagePathCollectorConfiguration.DEFAULT_SEARCH_EVERYWHERE_TIMEOUT,
        // Asked for by some strategies; the imported-file search here reads neither of them.
        val searchInIntellijFormat: Boolean = false,
        val addLastImportedClassToSearchIfNotFound: Boolean = false,
    ) {
        companion object {
            /**
             * Holds the same value as the default of excludeCurrentPackage, though the constructor
             * default does not refer to it.
             */
            const val DEFAULT_EXCLUDE_CURRENT_PACKAGE: Boolean = false
        }
    }
}
