/*
 * Supplies completion context paths for a Kotlin origin file by asking
 * KotlinAiCompletionUtils.collectNearbyFiles for nearby files, with walkDirsHierarchy set to
 * false. It keeps only the paths whose detected language is Kotlin and emits each one labelled
 * "Package". The collector forwards its injected providers, cache and configured limits unchanged
 * to that helper.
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
 * The default packageCache is built anew for each collector, so cached lookups are reused only by
 * calls on the same instance unless a shared cache is passed in.
 */
class KotlinCurrentPackagePathCollector<Path>(
    private val languageProvider: LanguageProvider<Path>,
    private val fileSystemProviderSelect : FileSystemProvider.Select<Path>,
    private val fileSystemProviderRead : FileSystemProvider.Read<Path>,
    private val textSearchProviderPlain : TextSearchProvider.Plain<Path>,
    private val workspaceProvider : WorkspaceProvider<Path>,
    private val fileSearch : WorkspaceProvider.FileSearch<Path>,
    private val packageProvider: KotlinPackageProvider<Path>,
    private val packageCache: SuspendableCache<String, List<Path>> = Caching.suspendable(500, 60 * 1_000),
    private val configuration: KotlinPackagePathCollectorConfiguration,
) : PathCollector<Path> {

    /**
     * Paths are emitted in the order the helper's flow yields them, and emitAll suspends until
     * that flow completes.
     */
    override suspend fun FlowCollector<ContextPath<Path>>.emitPaths(origin: Path, offset: Int) {
        // The search limit and timeout come from configuration, and lookups go through
        // packageCache so that repeated calls can reuse cached path lists.
        val nearbyPaths = KotlinAiCompletionUtils.collectNearbyFiles(
            origin,
            walkDirsHierarchy = false,
            fileSystemProviderSelect = fileSystemProviderSelect,
            fileSystemProviderRead = fileSystemProviderRead,
            textSearchProviderPlain = textSearchProviderPlain,
            workspaceProvider = workspaceProvider,
            fileSearch = fileSearch,
            packageProvider = packageProvider,
            packageCache = packageCache,
            searchEverywhereLimit = configuration.searchEverywhereLimit,
            searchEverywhereTimeout = configuration.searchEverywhereTimeout,
        )

        // Only Kotlin files from the current package are offered as context
        emitAll(
            nearbyPaths
                .filter { LanguageSet.Completion.Jet.kotlin.contains(languageProvider.language(it)) }
                .map { ContextPath(it, "Package") },
        )
    }
}
