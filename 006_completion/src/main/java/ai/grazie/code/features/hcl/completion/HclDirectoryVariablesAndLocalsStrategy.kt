/*
 * Builds a context collection strategy for HCL completion from two parts joined by a
 * PathContextCollector. HclDirectoryVariablesAndLocalsPaths finds candidate paths using the
 * language, file-system select and plain text-search providers. HclVariablesAndLocalsExtractor
 * then turns each path into variable and locals block text through the variables provider. The
 * strategy has no file pickers and a single picker from allContextPicker(), and its file length
 * limit comes from the configuration. The legacy function builds this same strategy and wraps it
 * in a named delegate that adds a pre-score limit and a soft timeout.
 */
package ai.grazie.code.features.hcl.completion

import ai.grazie.code.features.common.completion.context.collector.PathContextCollector
import ai.grazie.code.features.common.completion.context.picker.allContextPicker
import ai.grazie.code.features.common.completion.context.strategy.ContextCollectionStrategy
import ai.grazie.code.features.common.completion.context.strategy.LegacyContextCollectionStrategy
import ai.grazie.code.features.common.completion.context.strategy.LegacyContextCollectionStrategyDelegate
import ai.grazie.code.features.hcl.completion.providers.HclVariablesProvider
import ai.grazie.code.features.hcl.completion.providers.RegexHclVariablesProvider
import ai.grazie.code.files.model.DocumentProvider
import ai.grazie.code.files.model.FileSystemProvider
import ai.grazie.code.files.model.LanguageProvider
import ai.grazie.code.files.model.TextSearchProvider
import ai.grazie.code.insight.model.WorkspaceProvider
import kotlin.time.Duration
import kotlin.time.Duration.Companion.milliseconds

/**
 * Creates a [ContextCollectionStrategy] collecting 'variable' and 'locals' declarations
 * from the paths found by [HclDirectoryVariablesAndLocalsPaths], using the given [configuration].
 */
fun <Path, Document> hclDirectoryVariablesAndLocalsStrategy(
    languageProvider: LanguageProvider<Path>,
    fileSystemProviderSelect: FileSystemProvider.Select<Path>,
    workspaceProvider: WorkspaceProvider<Path>,
    documentProvider: DocumentProvider<Path, Document>,
    textSearchProviderPlain: TextSearchProvider.Plain<Path>,
    variablesProvider: HclVariablesProvider<Path> = RegexHclVariablesProvider(documentProvider),
    configuration: HclDirectoryVariablesAndLocalsStrategyConfiguration
): ContextCollectionStrategy<Path> = ContextCollectionStrategy(
    PathContextCollector(
        HclDirectoryVariablesAndLocalsPaths(
            languageProvider, fileSystemProviderSelect, textSearchProviderPlain
        ),
        HclVariablesAndLocalsExtractor(documentProvider, variablesProvider)
    ),
    filePickers = emptyList(),
    contextPickers = listOf(allContextPicker()),
    workspaceProvider = workspaceProvider, documentProvider = documentProvider,
    config = configuration.commonStrategyConfiguration
)

/**
 * Legacy entry point that builds the same strategy as hclDirectoryVariablesAndLocalsStrategy and
 * adapts it to LegacyContextCollectionStrategy. By default preScoreLimit is Int.MAX_VALUE and
 * softTimeout is 300 ms. Both reach only the delegate, never the inner strategy.
 */
fun <Path, Document> legacyHclDirectoryVariablesAndLocalsStrategy(
    languageProvider: LanguageProvider<Path>,
    fileSystemProviderSelect: FileSystemProvider.Select<Path>,
    workspaceProvider: WorkspaceProvider<Path>,
    documentProvider: DocumentProvider<Path, Document>,
    textSearchProviderPlain: TextSearchProvider.Plain<Path>,
    variablesProvider: HclVariablesProvider<Path> = RegexHclVariablesProvider(documentProvider),
    preScoreLimit: Int = Int.MAX_VALUE,
    softTimeout: Duration = 300.milliseconds,
    configuration: HclDirectoryVariablesAndLocalsStrategyConfiguration
): LegacyContextCollectionStrategy<Path> {
    // variablesProvider is forwarded explicitly, so the inner call uses the caller's provider or
    // this function's regex default rather than building its own. The arguments are positional, so
    // their order must match the inner function's parameter list.
    val strategy = hclDirectoryVariablesAndLocalsStrategy(
        languageProvider, fileSystemProviderSelect, workspaceProvider, documentProvider,
        textSearchProviderPlain,
        variablesProvider,
        configuration
    )
    // The first two strings are the delegate's name and human-readable description. The pre-score
    // limit and soft timeout apply at this wrapping level.
    return LegacyContextCollectionStrategyDelegate(
        "DirectoryVariablesAndLocals",
        "'variable' and 'locals' declaration in the parent directory",
        strategy,
        preScoreLimit,
        softTimeout
    )
}
