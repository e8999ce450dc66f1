// Stand-in for the AI platform's Java context strategy: nearby Java files ranked by shared lines.
package ai.grazie.code.features.java.completion.context.strategy

import ai.grazie.code.features.common.completion.context.strategy.ContextCollectionStrategy
import ai.grazie.code.features.common.completion.context.strategy.intersectionOverUnionStrategy
import ai.grazie.code.features.java.completion.context.providers.PsiJavaDeclarationsProvider
import ai.grazie.code.features.java.completion.context.providers.RegexJavaImportsProvider
import ai.grazie.code.features.java.completion.context.providers.RegexJavaPackageProvider
import ai.grazie.code.files.model.DocumentProvider
import ai.grazie.code.files.model.FileSystemProvider
import ai.grazie.code.files.model.LanguageProvider
import ai.grazie.code.files.model.LanguageSet
import ai.grazie.code.files.model.TextSearchProvider
import ai.grazie.code.insight.model.WorkspaceProvider
import ai.grazie.utils.cache.SuspendableCache
import kotlinx.coroutines.CoroutineScope

data class JavaIouFileAndPackageAndImportedDeclarationsStrategyConfiguration(
  val currentFileLengthLimit: Int = 64 * 1024,
  val iouThreshold: Double = 0.0,
)

fun <Path, Document> javaIouFileAndPackageAndImportedDeclarationsStrategy(
  languageProvider: LanguageProvider<Path>,
  fileSystemProviderSelect: FileSystemProvider.Select<Path>,
  fileSystemProviderRead: FileSystemProvider.Read<Path>,
  documentProvider: DocumentProvider<Path, Document>,
  textSearchProviderPlain: TextSearchProvider.Plain<Path>,
  textSearchProviderRegex: TextSearchProvider.Regex<Path>,
  workspaceProvider: WorkspaceProvider<Path>,
  fileSearch: WorkspaceProvider.FileSearch<Path>,
  declarationsProvider: PsiJavaDeclarationsProvider<Path, Document>,
  packageProvider: RegexJavaPackageProvider<Path, Document>,
  importsProvider: RegexJavaImportsProvider<Path, Document>,
  packageCache: SuspendableCache<String, List<Path>>,
  configuration: JavaIouFileAndPackageAndImportedDeclarationsStrategyConfiguration = JavaIouFileAndPackageAndImportedDeclarationsStrategyConfiguration(),
  coroutineScope: CoroutineScope,
): ContextCollectionStrategy<Path> = intersectionOverUnionStrategy(
  LanguageSet.Completion.Jet.Java, languageProvider, fileSystemProviderSelect, fileSystemProviderRead, workspaceProvider, documentProvider,
)
