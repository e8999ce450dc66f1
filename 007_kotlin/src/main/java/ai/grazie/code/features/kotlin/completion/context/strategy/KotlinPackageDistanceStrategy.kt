/*
 * Builds a completion-context strategy that returns whole Kotlin files picked by a
 * package-distance path collector. The plain factory places a KotlinPackageDistancePathCollector
 * inside a PathContextCollector, and a FullFileExtractor over documentProvider turns each path
 * into full-file context. All items are kept by a single local allContextPicker. The legacy
 * factory builds that strategy and wraps it in a LegacyContextCollectionStrategyDelegate with its
 * own name, description, preScoreLimit and softTimeout.
 */
package ai.grazie.code.features.kotlin.completion.context.strategy

import ai.grazie.code.features.common.completion.context.collector.PathContextCollector
import ai.grazie.code.features.common.completion.context.extractor.FullFileExtractor
import ai.grazie.code.features.common.completion.context.picker.allContextPicker
import ai.grazie.code.features.common.completion.context.strategy.ContextCollectionStrategy
import ai.grazie.code.features.common.completion.context.strategy.LegacyContextCollectionStrategy
import ai.grazie.code.features.common.completion.context.strategy.LegacyContextCollectionStrategyDelegate
import ai.grazie.code.features.kotlin.completion.context.path.KotlinPackageDistancePathCollector
import ai.grazie.code.features.kotlin.completion.context.providers.KotlinPackageProvider
import ai.grazie.code.files.model.DocumentProvider
import ai.grazie.code.files.model.FileSystemProvider
import ai.grazie.code.files.model.LanguageProvider
import ai.grazie.code.files.model.TextSearchProvider
import ai.grazie.code.insight.model.WorkspaceProvider
import ai.grazie.utils.cache.Caching
import ai.grazie.utils.cache.SuspendableCache
import kotlin.time.Duration
import kotlin.time.Duration.Companion.milliseconds

/**
 * The Document type parameter is bounded by Any, which keeps its document type non-nullable, and
 * it ties the single documentProvider to both the extractor and the strategy.
 */
public fun <Path, Document : Any> kotlinPackageDistanceStrategy(
    languageProvider: LanguageProvider<Path>,
    fileSystemProviderSelect: FileSystemProvider.Select<Path>,
    fileSystemProviderRead: FileSystemProvider.Read<Path>,
    documentProvider: DocumentProvider<Path, Document>,
    textSearchProviderPlain: TextSearchProvider.Plain<Path>,
    workspaceProvider: WorkspaceProvider<Path>,
    fileSearch: WorkspaceProvider.FileSearch<Path>,
    packageProvider: KotlinPackageProvider<Path>,
    packageCache: SuspendableCache<String, List<Path>> = Caching.suspendable(500, 60000),
    configuration: KotlinPackageDistanceStrategyConfiguration,
): ContextCollectionStrategy<Path> {

    // The path collector's arguments are passed by position, so they must stay in the collector
    // constructor's parameter order. Reordering these lines or that constructor could silently
    // swap providers of the same type.
    return ContextCollectionStrategy(
        collector = PathContextCollector(
            pathCollector = KotlinPackageDistancePathCollector(
                languageProvider,
                fileSystemProviderSelect,
                fileSystemProviderRead,
                textSearchProviderPlain,
                workspaceProvider,
                fileSearch,
                packageProvider,
                packageCache,
                configuration.pathCollectorConfiguration,
            ),
            extractor = FullFileExtractor(documentProvider),
        ),
        remotePickers = emptyList(),
        localPickers = listOf(allContextPicker()),
        workspaceProvider = workspaceProvider,
        documentProvider = documentProvider,
        config = configuration.commonStrategyConfiguration,
    )
}

/**
 * The defaults match the declarations variant: preScoreLimit is Int.MAX_VALUE and softTimeout is
 * 300 milliseconds. A packageCache default created here is passed on, so the inner factory does
 * not make a second one.
 */
public fun <Path, Document : Any> legacyKotlinPackageDistanceStrategy(
    languageProvider: LanguageProvider<Path>,
    fileSystemProviderSelect: FileSystemProvider.Select<Path>,
    fileSystemProviderRead: FileSystemProvider.Read<Path>,
    documentProvider: DocumentProvider<Path, Document>,
    textSearchProviderPlain: TextSearchProvider.Plain<Path>,
    workspaceProvider: WorkspaceProvider<Path>,
    fileSearch: WorkspaceProvider.FileSearch<Path>,
    packageProvider: KotlinPackageProvider<Path>,
    packageCache: SuspendableCache<String, List<Path>> = Caching.suspendable(500, 60000),
    preScoreLimit: Int = Int.MAX_VALUE,
    softTimeout: Duration = 300.milliseconds,
    configuration: KotlinPackageDistanceStrategyConfiguration,
): LegacyContextCollectionStrategy<Path> {
    // Only the construction arguments are forwarded. preScoreLimit and softTimeout stay with the
    // delegate built below.
    val strategy = kotlinPackageDistanceStrategy(
        languageProvider = languageProvider,
        fileSystemProviderSelect = fileSystemProviderSelect,
        fileSystemProviderRead = fileSystemProviderRead,
        documentProvider = documentProvider,
        textSearchProviderPlain = textSearchProviderPlain,
        workspaceProvider = workspaceProvider,
        fileSearch = fileSearch,
        packageProvider = packageProvider,
        packageCache = packageCache,
        configuration = configuration,
    )
    // A fixed name and description that mark this strategy apart from the declarations-based one
    // in the legacy interface.
    return LegacyContextCollectionStrategyDelegate(
        name = "PackageDistance",
        description = "Kotlin files from the current and nearby packages",
        strategy = strategy,
        preScoreLimit = preScoreLimit,
        softTimeout = softTimeout,
    )
}
