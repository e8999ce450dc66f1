/*
 * Builds the Kotlin completion-context strategy that gathers declarations from files linked to the
 * current file through its imports. The collector finds the candidate paths and the declarations
 * extractor pulls declarations out of them. The legacy variant wraps the same strategy in a named
 * delegate. The delegate is given a pre-score limit and a soft timeout, which the plain strategy
 * never receives.
 */
package ai.grazie.code.features.kotlin.completion.context.strategy

import ai.grazie.code.features.common.completion.context.collector.PathContextCollector
import ai.grazie.code.features.common.completion.context.picker.allContextPicker
import ai.grazie.code.features.common.completion.context.strategy.ContextCollectionStrategy
import ai.grazie.code.features.common.completion.context.strategy.LegacyContextCollectionStrategy
import ai.grazie.code.features.common.completion.context.strategy.LegacyContextCollectionStrategyDelegate
import ai.grazie.code.features.kotlin.completion.context.extractor.KotlinDeclarationsContextExtractor
import ai.grazie.code.features.kotlin.completion.context.path.KotlinImportedPathCollector
import ai.grazie.code.features.kotlin.completion.context.providers.KotlinDeclarationsProvider
import ai.grazie.code.features.kotlin.completion.context.providers.KotlinImportsProvider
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
 * Wires the providers into a KotlinImportedPathCollector and returns a strategy whose only
 * collector is a PathContextCollector. Because the default packageCache is evaluated per call,
 * each strategy built without an explicit cache gets its own fresh cache, and cached package
 * lookups are shared only when the caller passes the same instance.
 */
fun <Path> kotlinImportedDeclarationsStrategy(
    languageProvider: LanguageProvider<Path>,
    fileSystemProviderSelect: FileSystemProvider.Select<Path>,
    fileSystemProviderRead: FileSystemProvider.Read<Path>,
    textSearchProviderPlain: TextSearchProvider.Plain<Path>,
    textSearchProviderRegex: TextSearchProvider.Regex<Path>,
    workspaceProvider: WorkspaceProvider<Path>,
    fileSearch: WorkspaceProvider.FileSearch<Path>,
    documentProvider: DocumentProvider<Path, *>,
    packageProvider: KotlinPackageProvider<Path>,
    importsProvider: KotlinImportsProvider<Path>,
    declarationsProvider: KotlinDeclarationsProvider<Path>,
    packageCache: SuspendableCache<String, List<Path>> = Caching.suspendable(500, 60_000),
    configuration: KotlinImportedDeclarationsStrategyConfiguration,
): ContextCollectionStrategy<Path> {
    // Only part of the configuration reaches the path collector, namely
    // pathCollectorConfiguration. workspaceProvider and documentProvider go to the strategy
    // itself.
    val kotlinImportedPathCollector = KotlinImportedPathCollector(
        languageProvider,
        fileSystemProviderSelect,
        fileSystemProviderRead,
        textSearchProviderPlain,
        textSearchProviderRegex,
        fileSearch,
        packageProvider,
        importsProvider,
        packageCache,
        configuration.pathCollectorConfiguration,
    )

    // The collector pairs the path collector with a declarations extractor, so each found path is
    // turned into declaration context. allContextPicker is the only picker supplied.
    return ContextCollectionStrategy(
        PathContextCollector(
            kotlinImportedPathCollector,
            KotlinDeclarationsContextExtractor(declarationsProvider),
        ),
        emptyList(),
        listOf(allContextPicker()),
        workspaceProvider,
        documentProvider,
        configuration.commonStrategyConfiguration,
    )
}

/**
 * Forwards every shared argument unchanged to kotlinImportedDeclarationsStrategy. preScoreLimit
 * and softTimeout are used only by the legacy delegate. With the default preScoreLimit of
 * Int.MAX_VALUE, the delegate gets no practical cap.
 */
fun <Path> legacyKotlinImportedDeclarationsStrategy(
    languageProvider: LanguageProvider<Path>,
    fileSystemProviderSelect: FileSystemProvider.Select<Path>,
    fileSystemProviderRead: FileSystemProvider.Read<Path>,
    textSearchProviderPlain: TextSearchProvider.Plain<Path>,
    textSearchProviderRegex: TextSearchProvider.Regex<Path>,
    workspaceProvider: WorkspaceProvider<Path>,
    fileSearch: WorkspaceProvider.FileSearch<Path>,
    documentProvider: DocumentProvider<Path, *>,
    packageProvider: KotlinPackageProvider<Path>,
    importsProvider: KotlinImportsProvider<Path>,
    declarationsProvider: KotlinDeclarationsProvider<Path>,
    packageCache: SuspendableCache<String, List<Path>> = Caching.suspendable(500, 60_000),
    preScoreLimit: Int = Int.MAX_VALUE,
    softTimeout: Duration = 300.milliseconds,
    configuration: KotlinImportedDeclarationsStrategyConfiguration,
): LegacyContextCollectionStrategy<Path> {
    // This function's own packageCache default is evaluated here and passed on explicitly, so the
    // inner function's default is not used on this path.
    val strategy = kotlinImportedDeclarationsStrategy(
        languageProvider,
        fileSystemProviderSelect,
        fileSystemProviderRead,
        textSearchProviderPlain,
        textSearchProviderRegex,
        workspaceProvider,
        fileSearch,
        documentProvider,
        packageProvider,
        importsProvider,
        declarationsProvider,
        packageCache,
        configuration,
    )

    // The name and description are fixed strings that identify this strategy to the legacy layer.
    return LegacyContextCollectionStrategyDelegate(
        name = "ImportedDeclarations",
        description = "Kotlin declarations from files containing imported items",
        implementation = strategy,
        preScoreLimit = preScoreLimit,
        softTimeout = softTimeout,
    )
}
