/*
 * Assembles a Kotlin completion context strategy that gets its paths from two collectors and its
 * context from a declarations extractor. One collector covers files in the current package and the
 * other covers imported declarations. The first builder wires the providers into these collectors
 * and passes one shared package cache to both. It also splits a single configuration object into
 * the parts each component takes. The second builder calls the first with the same arguments and
 * wraps the result in the legacy strategy delegate, adding a name, a pre-score limit and a soft
 * timeout.
 */
package ai.grazie.code.features.kotlin.completion.context.strategy

import ai.grazie.code.features.common.completion.context.collector.PathContextCollector
import ai.grazie.code.features.common.completion.context.path.AggregatedPathCollector
import ai.grazie.code.features.common.completion.context.picker.allContextPicker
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
import ai.grazie.code.files.model.TextSearchProvider
import ai.grazie.code.insight.model.WorkspaceProvider
import ai.grazie.utils.cache.Caching
import ai.grazie.utils.cache.SuspendableCache
import kotlin.time.Duration
import kotlin.time.DurationUnit
import kotlin.time.toDuration

/**
 * Builds the strategy as one PathContextCollector. Its AggregatedPathCollector lists the
 * current-package collector first and the imported collector second, and
 * KotlinDeclarationsContextExtractor turns collected paths into context through
 * declarationsProvider. No processors are installed, and allContextPicker is the only picker. The
 * same packageCache instance goes to both collectors, so they read and write one cache; when the
 * caller passes none, each call creates a fresh one. Each collector gets only the providers it
 * takes: only the imported collector receives textSearchProviderRegex and importsProvider, and
 * only the current-package collector receives workspaceProvider.
 */
fun <Path> kotlinPackageAndImportedDeclarationsStrategy(
    // basics
    languageProvider: LanguageProvider<Path>,
    fileSystemProviderSelect: FileSystemProvider.Select<Path>,
    fileSystemProviderRead: FileSystemProvider.Read<Path>,
    textSearchProviderPlain: TextSearchProvider.Plain<Path>,
    textSearchProviderRegex: TextSearchProvider.Regex<Path>,
    workspaceProvider: WorkspaceProvider<Path>,
    fileSearch: WorkspaceProvider.FileSearch<Path>,
    documentProvider: DocumentProvider<Path, *>,

    // Kotlin-specific
    packageProvider: KotlinPackageProvider<Path>,
    importsProvider: KotlinImportsProvider<Path>,
    declarationsProvider: KotlinDeclarationsProvider<Path>,

    // packages
    packageCache: SuspendableCache<String, List<Path>> = Caching.suspendable(500, 60000),

    configuration: KotlinPackageAndImportedDeclarationsStrategyConfiguration,
): ContextCollectionStrategy<Path> = ContextCollectionStrategy(
    pathContextCollector = PathContextCollector(
        pathCollector = AggregatedPathCollector(
            listOf(
                KotlinCurrentPackagePathCollector<Path>(
                    languageProvider = languageProvider,
                    fileSystemProviderSelect = fileSystemProviderSelect,
                    fileSystemProviderRead = fileSystemProviderRead,
                    textSearchProviderPlain = textSearchProviderPlain,
                    workspaceProvider = workspaceProvider,
                    fileSearch = fileSearch,
                    packageProvider = packageProvider,
                    packageCache = packageCache,
                    configuration = configuration.currentPackagePathCollectorConfiguration,
                ),
                KotlinImportedPathCollector<Path>(
                    languageProvider = languageProvider,
                    fileSystemProviderSelect = fileSystemProviderSelect,
                    fileSystemProviderRead = fileSystemProviderRead,
                    textSearchProviderPlain = textSearchProviderPlain,
                    textSearchProviderRegex = textSearchProviderRegex,
                    fileSearch = fileSearch,
                    packageProvider = packageProvider,
                    importsProvider = importsProvider,
                    packageCache = packageCache,
                    configuration = configuration.importedPathCollectorConfiguration,
                ),
            ),
        ),
        contextExtractor = KotlinDeclarationsContextExtractor(declarationsProvider),
    ),
    processors = listOf(),
    pickers = listOf(allContextPicker()),
    workspaceProvider = workspaceProvider,
    documentProvider = documentProvider,
    configuration = configuration.commonStrategyConfiguration,
)

/**
 * Forwards every argument except preScoreLimit and softTimeout to
 * kotlinPackageAndImportedDeclarationsStrategy. Those two go to
 * LegacyContextCollectionStrategyDelegate together with the fixed name and short name. Because
 * packageCache is forwarded, a default cache created here is the one both collectors share. By
 * default preScoreLimit is Int.MAX_VALUE and softTimeout is 300 milliseconds.
 */
fun <Path> legacyKotlinPackageAndImportedDeclarationsStrategy(
    // basics
    languageProvider: LanguageProvider<Path>,
    fileSystemProviderSelect: FileSystemProvider.Select<Path>,
    fileSystemProviderRead: FileSystemProvider.Read<Path>,
    textSearchProviderPlain: TextSearchProvider.Plain<Path>,
    textSearchProviderRegex: TextSearchProvider.Regex<Path>,
    workspaceProvider: WorkspaceProvider<Path>,
    fileSearch: WorkspaceProvider.FileSearch<Path>,
    documentProvider: DocumentProvider<Path, *>,

    // Kotlin-specific
    packageProvider: KotlinPackageProvider<Path>,
    importsProvider: KotlinImportsProvider<Path>,
    declarationsProvider: KotlinDeclarationsProvider<Path>,

    // packages
    packageCache: SuspendableCache<String, List<Path>> = Caching.suspendable(500, 60000),

    // legacy
    preScoreLimit: Int = Int.MAX_VALUE,
    softTimeout: Duration = 300.toDuration(DurationUnit.MILLISECONDS),

    configuration: KotlinPackageAndImportedDeclarationsStrategyConfiguration,
): LegacyContextCollectionStrategy<Path> = LegacyContextCollectionStrategyDelegate(
    name = "PackagePublicAndImportedDeclarations",
    shortName = "PackagePublicDeclarations, then ImportedDeclarations",
    strategy = kotlinPackageAndImportedDeclarationsStrategy(
        languageProvider = languageProvider,
        fileSystemProviderSelect = fileSystemProviderSelect,
        fileSystemProviderRead = fileSystemProviderRead,
        textSearchProviderPlain = textSearchProviderPlain,
        textSearchProviderRegex = textSearchProviderRegex,
        workspaceProvider = workspaceProvider,
        fileSearch = fileSearch,
        documentProvider = documentProvider,
        packageProvider = packageProvider,
        importsProvider = importsProvider,
        declarationsProvider = declarationsProvider,
        packageCache = packageCache,
        configuration = configuration,
    ),
    preScoreLimit = preScoreLimit,
    softTimeout = softTimeout,
)
