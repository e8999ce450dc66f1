/*
 * Builds a completion-context strategy that reads Kotlin declarations from the files of the
 * current package. The plain factory puts a KotlinCurrentPackagePathCollector inside a
 * PathContextCollector, and a KotlinDeclarationsContextExtractor turns each collected path into
 * context through declarationsProvider. Every result then goes through one local allContextPicker,
 * and no remote pickers are used. The legacy factory first builds that strategy with the same
 * providers, cache and configuration. It then wraps the strategy in a
 * LegacyContextCollectionStrategyDelegate with a fixed name and description, and adds
 * preScoreLimit and softTimeout, which apply only to the wrapper.
 */
package ai.grazie.code.features.kotlin.completion.context.strategy

import ai.grazie.code.features.common.completion.context.collector.PathContextCollector
import ai.grazie.code.features.common.completion.context.picker.allContextPicker
import ai.grazie.code.features.common.completion.context.strategy.ContextCollectionStrategy
import ai.grazie.code.features.common.completion.context.strategy.LegacyContextCollectionStrategy
import ai.grazie.code.features.common.completion.context.strategy.LegacyContextCollectionStrategyDelegate
import ai.grazie.code.features.kotlin.completion.context.extractor.KotlinDeclarationsContextExtractor
import ai.grazie.code.features.kotlin.completion.context.path.KotlinCurrentPackagePathCollector
import ai.grazie.code.features.kotlin.completion.context.providers.KotlinDeclarationsProvider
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
 * The packageCache default expression runs on every call that omits the argument, so each such
 * strategy gets its own empty cache. Pass one shared SuspendableCache to reuse cached
 * package-to-paths lookups across strategies.
 */
public fun <Path> kotlinPackageDeclarationsStrategy(
    languageProvider: LanguageProvider<Path>,
    fileSystemProviderSelect: FileSystemProvider.Select<Path>,
    fileSystemProviderRead: FileSystemProvider.Read<Path>,
    textSearchProviderPlain: TextSearchProvider.Plain<Path>,
    workspaceProvider: WorkspaceProvider<Path>,
    fileSearch: WorkspaceProvider.FileSearch<Path>,
    documentProvider: DocumentProvider<Path, *>,
    packageProvider: KotlinPackageProvider<Path>,
    declarationsProvider: KotlinDeclarationsProvider<Path>,
    packageCache: SuspendableCache<String, List<Path>> = Caching.suspendable(500, 60000),
    configuration: KotlinPackageDeclarationsStrategyConfiguration,
): ContextCollectionStrategy<Path> {

    // The configuration is split in two here: pathCollectorConfiguration goes to the path
    // collector, and commonStrategyConfiguration goes to the outer strategy. The same
    // workspaceProvider instance is given to both the collector and the strategy.
    return ContextCollectionStrategy(
        collector = PathContextCollector(
            pathCollector = KotlinCurrentPackagePathCollector(
                languageProvider = languageProvider,
                fileSystemProviderSelect = fileSystemProviderSelect,
                fileSystemProviderRead = fileSystemProviderRead,
                textSearchProviderPlain = textSearchProviderPlain,
                workspaceProvider = workspaceProvider,
                fileSearch = fileSearch,
                packageProvider = packageProvider,
                packageCache = packageCache,
                configuration = configuration.pathCollectorConfiguration,
            ),
            extractor = KotlinDeclarationsContextExtractor(declarationsProvider),
        ),
        remotePickers = emptyList(),
        localPickers = listOf(allContextPicker()),
        workspaceProvider = workspaceProvider,
        documentProvider = documentProvider,
        config = configuration.commonStrategyConfiguration,
    )
}

/**
 * preScoreLimit defaults to Int.MAX_VALUE and softTimeout defaults to 300 milliseconds. Neither
 * value is forwarded to the inner strategy; only the delegate below receives them.
 */
public fun <Path> legacyKotlinPackageDeclarationsStrategy(
    languageProvider: LanguageProvider<Path>,
    fileSystemProviderSelect: FileSystemProvider.Select<Path>,
    fileSystemProviderRead: FileSystemProvider.Read<Path>,
    textSearchProviderPlain: TextSearchProvider.Plain<Path>,
    workspaceProvider: WorkspaceProvider<Path>,
    fileSearch: WorkspaceProvider.FileSearch<Path>,
    documentProvider: DocumentProvider<Path, *>,
    packageProvider: KotlinPackageProvider<Path>,
    declarationsProvider: KotlinDeclarationsProvider<Path>,
    packageCache: SuspendableCache<String, List<Path>> = Caching.suspendable(500, 60000),
    preScoreLimit: Int = Int.MAX_VALUE,
    softTimeout: Duration = 300.milliseconds,
    configuration: KotlinPackageDeclarationsStrategyConfiguration,
): LegacyContextCollectionStrategy<Path> {
    // The caller's packageCache is passed through explicitly, so the inner factory's default cache
    // is never created on this path.
    val strategy = kotlinPackageDeclarationsStrategy(
        languageProvider = languageProvider,
        fileSystemProviderSelect = fileSystemProviderSelect,
        fileSystemProviderRead = fileSystemProviderRead,
        textSearchProviderPlain = textSearchProviderPlain,
        workspaceProvider = workspaceProvider,
        fileSearch = fileSearch,
        documentProvider = documentProvider,
        packageProvider = packageProvider,
        declarationsProvider = declarationsProvider,
        packageCache = packageCache,
        configuration = configuration,
    )
    // The name and description are fixed strings that identify this strategy through the legacy
    // interface, so changing them changes how callers see it.
    return LegacyContextCollectionStrategyDelegate(
        name = "PackagePublicDeclarations",
        description = "Kotlin declarations from the current package",
        strategy = strategy,
        preScoreLimit = preScoreLimit,
        softTimeout = softTimeout,
    )
}
