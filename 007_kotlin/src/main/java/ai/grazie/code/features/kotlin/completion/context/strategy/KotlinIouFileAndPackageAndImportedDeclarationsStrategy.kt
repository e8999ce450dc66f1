/*
 * Builds a Kotlin completion context strategy from three path sources: files near the current one
 * by path distance, files of the current package, and imported files. Package and imported paths
 * feed a collector that extracts declarations, and all three feed a second collector that extracts
 * whole files. The contexts from both collectors are scored by file-lines IoU and handed to a
 * metric picker and a context-type picker. The package and import collectors share one
 * `packageCache` instance. The legacy variant builds the same strategy and wraps it in a delegate
 * that adds a pre-score limit and a soft timeout.
 */
package ai.grazie.code.features.kotlin.completion.context.strategy

import ai.grazie.code.features.common.completion.context.collector.AggregatedContextCollector
import ai.grazie.code.features.common.completion.context.collector.PathContextCollector
import ai.grazie.code.features.common.completion.context.extractor.FullFileExtractor
import ai.grazie.code.features.common.completion.context.path.AggregatedPathCollector
import ai.grazie.code.features.common.completion.context.path.PathDistancePathCollector
import ai.grazie.code.features.common.completion.context.picker.ByContextTypePicker
import ai.grazie.code.features.common.completion.context.picker.MetricFilteringSortingPicker
import ai.grazie.code.features.common.completion.context.scorer.FileLinesIOUContextScorer
import ai.grazie.code.features.common.completion.context.scorer.FileLinesIOUKey
import ai.grazie.code.features.common.completion.context.strategy.ContextCollectionStrategy
import ai.grazie.code.features.common.completion.context.strategy.LegacyContextCollectionStrategy
import ai.grazie.code.features.common.completion.context.strategy.LegacyContextCollectionStrategyDelegate
import ai.grazie.code.features.kotlin.completion.context.extractor.KotlinDeclarationsContextExtractor
import ai.grazie.code.features.kotlin.completion.context.path.KotlinCurrentPackagePathCollector
import ai.grazie.code.features.kotlin.completion.context.path.KotlinImportedPathCollector
import ai.grazie.code.features.kotlin.completion.context.providers.KotlinDeclarationsProvider
import ai.grazie.code.features.kotlin.completion.context.providers.KotlinImportsProvider
import ai.grazie.code.features.kotlin.completion.context.providers.KotlinPackageProvider
import ai.grazie.code.files.model.DocumentProvider
import ai.grazie.code.files.model.FileSystemProvider
import ai.grazie.code.files.model.LanguageProvider
import ai.grazie.code.files.model.LanguageSet
import ai.grazie.code.files.model.TextSearchProvider
import ai.grazie.code.insight.model.WorkspaceProvider
import ai.grazie.utils.cache.Caching
import ai.grazie.utils.cache.SuspendableCache
import kotlin.time.Duration
import kotlin.time.Duration.Companion.milliseconds

/**
 * One best Kotlin file by IoU metric if its IoU is greater or equal than a configurable threshold,
 * then as by PackagePublicAndImportedDeclarations
 */
fun <Path : Any, Document : Any> kotlinIouFileAndPackageAndImportedDeclarationsStrategy(
    languageProvider: LanguageProvider<Path>,
    fileSystemProviderSelect: FileSystemProvider.Select<Path>,
    fileSystemProviderRead: FileSystemProvider.Read<Path>,
    documentProvider: DocumentProvider<Path, Document>,
    textSearchProviderPlain: TextSearchProvider.Plain<Path>,
    textSearchProviderRegex: TextSearchProvider.Regex<Path>,
    workspaceProvider: WorkspaceProvider<Path>,
    fileSearch: WorkspaceProvider.FileSearch<Path>,
    packageProvider: KotlinPackageProvider<Path>,
    importsProvider: KotlinImportsProvider<Path>,
    declarationsProvider: KotlinDeclarationsProvider<Path>,
    packageCache: SuspendableCache<String, List<Path>> = Caching.suspendable(
        cacheSize = 500,
        ttl = 60_000
    ),
    configuration: KotlinIouFileAndPackageAndImportedDeclarationsStrategyConfiguration
): ContextCollectionStrategy<Path> {

    // Only the full-file collector below uses these paths, so nearby files never reach the
    // declarations extractor. They are limited to the Kotlin completion language set and to
    // `configuration.fileSizeLimit` through `pathDistanceCollectorConfiguration`.
    val nearbyPaths = PathDistancePathCollector(
        languages = LanguageSet.Completion.Jet.kotlin,
        languageProvider = languageProvider,
        fileSystemProviderSelect = fileSystemProviderSelect,
        fileSystemProviderRead = fileSystemProviderRead,
        workspaceProvider = workspaceProvider,
        configuration = configuration.pathDistanceCollectorConfiguration
    )

    // This one instance goes into both aggregated collectors. A file of the current package can
    // therefore yield a declarations context and a full-file context. It shares `packageCache`
    // with `importedPaths`, so entries stored by one collector are visible to the other.
    val packagePaths = KotlinCurrentPackagePathCollector(
        languageProvider = languageProvider,
        fileSystemProviderSelect = fileSystemProviderSelect,
        fileSystemProviderRead = fileSystemProviderRead,
        textSearchProviderPlain = textSearchProviderPlain,
        workspaceProvider = workspaceProvider,
        fileSearch = fileSearch,
        packageProvider = packageProvider,
        packageCache = packageCache,
        configuration = configuration.currentPackagePathCollectorConfiguration
    )

    // This collector also needs the regex search and the imports provider. Unlike the package
    // collector, it takes no `workspaceProvider`. Its configuration always sets
    // `addLastImportedClassToSearchIfNotFound` to true.
    val importedPaths = KotlinImportedPathCollector(
        languageProvider = languageProvider,
        fileSystemProviderSelect = fileSystemProviderSelect,
        fileSystemProviderRead = fileSystemProviderRead,
        textSearchProviderPlain = textSearchProviderPlain,
        textSearchProviderRegex = textSearchProviderRegex,
        fileSearch = fileSearch,
        packageProvider = packageProvider,
        importsProvider = importsProvider,
        packageCache = packageCache,
        configuration = configuration.importedPathCollectorConfiguration
    )

    // The first collector yields declaration contexts from package and imported files. The second
    // yields full-file contexts from nearby, package and imported files. Contexts from both go on
    // to the same scorer and pickers.
    val collectors = listOf(
        // declarations from package and imported files
        PathContextCollector(
            pathCollector = AggregatedPathCollector(
                listOf(
                    packagePaths,
                    importedPaths
                )
            ),
            contextExtractor = KotlinDeclarationsContextExtractor(
                declarationsProvider = declarationsProvider
            )
        ),
        // full files from nearby, package and imported files
        PathContextCollector(
            pathCollector = AggregatedPathCollector(
                listOf(
                    nearbyPaths,
                    packagePaths,
                    importedPaths
                )
            ),
            contextExtractor = FullFileExtractor(
                documentProvider = documentProvider
            )
        )
    )

    // Merges the two path-based collectors into the single collector that the strategy runs.
    val collector = AggregatedContextCollector(
        collectors = collectors
    )

    // The only scorer. It produces the `FileLinesIOUKey` metric that the metric picker below
    // reads, so changing one key without the other leaves the picker reading a metric no scorer
    // sets.
    val scorers = listOf(
        FileLinesIOUContextScorer(
            documentProvider = documentProvider
        )
    )

    // With default configuration, the metric picker gets `minRelevanceForBest` 0.1, `preSortLimit`
    // `Int.MAX_VALUE` and `postSortLimit` 1. The type picker expects the context type of the
    // declarations extractor used by the first collector.
    val pickers = listOf(
        // filter and sort by IoU metric
        // A null threshold or limit in the configuration means none: any IoU (never below 0) and
        // any number of contexts pass.
        MetricFilteringSortingPicker<Path>(
            metric = FileLinesIOUKey,
            minRelevanceForBest = configuration.iouThreshold ?: 0.0,
            preSortLimit = configuration.preSortLimit ?: Int.MAX_VALUE,
            postSortLimit = configuration.postSortLimit ?: Int.MAX_VALUE
        ),
        ByContextTypePicker<Path>(
            expectedContextType = KotlinDeclarationsContextExtractor.contextType
        )
    )

    // The strategy also receives `commonStrategyConfiguration`, which carries only
    // `currentFileLengthLimit`, 65536 by default.
    return ContextCollectionStrategy(
        collector = collector,
        scorers = scorers,
        pickers = pickers,
        workspaceProvider = workspaceProvider,
        documentProvider = documentProvider,
        configuration = configuration.commonStrategyConfiguration
    )
}

/**
 * Legacy strategy based on [kotlinIouFileAndPackageAndImportedDeclarationsStrategy]
 */
fun <Path : Any, Document : Any> legacyKotlinIouFileAndPackageAndImportedDeclarationsStrategy(
    languageProvider: LanguageProvider<Path>,
    fileSystemProviderSelect: FileSystemProvider.Select<Path>,
    fileSystemProviderRead: FileSystemProvider.Read<Path>,
    documentProvider: DocumentProvider<Path, Document>,
    textSearchProviderPlain: TextSearchProvider.Plain<Path>,
    textSearchProviderRegex: TextSearchProvider.Regex<Path>,
    workspaceProvider: WorkspaceProvider<Path>,
    fileSearch: WorkspaceProvider.FileSearch<Path>,
    packageProvider: KotlinPackageProvider<Path>,
    importsProvider: KotlinImportsProvider<Path>,
    declarationsProvider: KotlinDeclarationsProvider<Path>,
    packageCache: SuspendableCache<String, List<Path>> = Caching.suspendable(
        cacheSize = 500,
        ttl = 60_000
    ),
    preScoreLimit: Int = Int.MAX_VALUE,
    softTimeout: Duration = 300.milliseconds,
    configuration: KotlinIouFileAndPackageAndImportedDeclarationsStrategyConfiguration
): LegacyContextCollectionStrategy<Path> {
    // The inner strategy gets every provider, the shared cache and the configuration unchanged.
    // Only `preScoreLimit` and `softTimeout` (300 ms by default) are added by the delegate,
    // together with a fixed name and description.
    val strategy = kotlinIouFileAndPackageAndImportedDeclarationsStrategy(
        languageProvider = languageProvider,
        fileSystemProviderSelect = fileSystemProviderSelect,
        fileSystemProviderRead = fileSystemProviderRead,
        documentProvider = documentProvider,
        textSearchProviderPlain = textSearchProviderPlain,
        textSearchProviderRegex = textSearchProviderRegex,
        workspaceProvider = workspaceProvider,
        fileSearch = fileSearch,
        packageProvider = packageProvider,
        importsProvider = importsProvider,
        declarationsProvider = declarationsProvider,
        packageCache = packageCache,
        configuration = configuration
    )
    // preScoreLimit defaults to Int.MAX_VALUE, so by default no contexts are dropped before
    // scoring.
    return LegacyContextCollectionStrategyDelegate(
        name = "IouFileAndPackagePublicAndImportedDeclarations",
        description = "One best Kotlin file by IoU metric if its IoU is greater or equal than a configurable threshold, then as by PackagePublicAndImportedDeclarations",
        strategy = strategy,
        preScoreLimit = preScoreLimit,
        softTimeout = softTimeout
    )
}
