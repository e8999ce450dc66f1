// Stand-in for the AI platform's Python context strategies: the files of the imported modules, whole or as declarations.
package ai.grazie.code.features.python.completion.context.strategy

import ai.grazie.code.features.common.completion.context.CodeSnippetKey
import ai.grazie.code.features.common.completion.context.CollectedContext
import ai.grazie.code.features.common.completion.context.ContextType
import ai.grazie.code.features.common.completion.context.collector.PathContextCollector
import ai.grazie.code.features.common.completion.context.extractor.FromPathContextExtractor
import ai.grazie.code.features.common.completion.context.extractor.FullFileExtractor
import ai.grazie.code.features.common.completion.context.path.ContextPath
import ai.grazie.code.features.common.completion.context.path.PathCollector
import ai.grazie.code.features.common.completion.context.strategy.ContextCollectionStrategy
import ai.grazie.code.features.common.completion.takeUntilTimeout
import ai.grazie.code.features.python.completion.context.providers.PythonDeclarationsProvider
import ai.grazie.code.features.python.completion.context.providers.PythonImportsProvider
import ai.grazie.code.files.model.DocumentProvider
import ai.grazie.code.files.model.FileSystemProvider
import ai.grazie.code.files.model.LanguageProvider
import ai.grazie.code.insight.model.WorkspaceProvider
import ai.grazie.utils.cache.SuspendableCache
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.toList
import kotlin.time.Duration

/** Files found for each imported module: `a/b.py` or `a/b/__init__.py` for `a.b`. */
private class ImportedModulesPathCollector<Path>(
  private val fileSearch: WorkspaceProvider.FileSearch<Path>,
  private val importsProvider: PythonImportsProvider<Path>,
  private val searchCache: SuspendableCache<PythonImportsProvider.ImportedQualifiedName, List<Path>>,
  private val timeout: Duration,
) : PathCollector<Path> {
  override suspend fun FlowCollector<ContextPath<Path>>.emitPaths(origin: Path, offset: Int) {
    for (name in importsProvider.imports(origin)) {
      val files = searchCache.getOrPut(name) {
        val parts = name.parts
        val query = parts.dropLast(1) + (parts.last() + ".py")
        fileSearch.searchFiles(query, WorkspaceProvider.FileSearch.Type.Files, 1).takeUntilTimeout(timeout).toList() +
        fileSearch.searchFiles(parts + "__init__.py", WorkspaceProvider.FileSearch.Type.Files, 1).takeUntilTimeout(timeout).toList()
      }
      for (f in files) if (f != origin) emit(ContextPath(f, "Imports"))
    }
  }
}

private class DeclarationsExtractor<Path>(
  private val declarationsProvider: PythonDeclarationsProvider<Path>,
  private val options: PythonDeclarationsProvider.DeclarationOptions,
) : FromPathContextExtractor<Path> {
  override suspend fun FlowCollector<CollectedContext<Path>>.emitContextsFromPath(path: ContextPath<Path>) {
    val text = declarationsProvider.declarations(path.path, options).joinToString("\n").ifEmpty { return }
    emit(CollectedContext(path.path, text, path.origin, contextType).apply { put(CodeSnippetKey, text) })
  }

  companion object {
    val contextType = ContextType("python-declarations", "Declarations")
  }
}

fun <Path, Document> pythonImportedModulesAndPackagesStrategy(
  languageById: LanguageProvider<Path>,
  fileAccessProvider: FileSystemProvider.Select<Path>,
  fileContentReader: FileSystemProvider.Read<Path>,
  documentProvider: DocumentProvider<Path, Document>,
  workspaceProvider: WorkspaceProvider<Path>,
  fileSearchService: WorkspaceProvider.FileSearch<Path>,
  importsProvider: PythonImportsProvider<Path>,
  searchCache: SuspendableCache<PythonImportsProvider.ImportedQualifiedName, List<Path>>,
  timeout: Duration,
): ContextCollectionStrategy<Path> = ContextCollectionStrategy(
  PathContextCollector(ImportedModulesPathCollector(fileSearchService, importsProvider, searchCache, timeout), FullFileExtractor(documentProvider)),
  workspaceProvider = workspaceProvider, documentProvider = documentProvider,
)

fun <Path, Document> pythonImportedModulesAndPackagesDeclarationsStrategy(
  declarationOptions: PythonDeclarationsProvider.DeclarationOptions,
  languageById: LanguageProvider<Path>,
  fileAccessProvider: FileSystemProvider.Select<Path>,
  fileContentReader: FileSystemProvider.Read<Path>,
  documentProvider: DocumentProvider<Path, Document>,
  workspaceProvider: WorkspaceProvider<Path>,
  fileSearchService: WorkspaceProvider.FileSearch<Path>,
  importsProvider: PythonImportsProvider<Path>,
  declarationsProvider: PythonDeclarationsProvider<Path>,
  searchCache: SuspendableCache<PythonImportsProvider.ImportedQualifiedName, List<Path>>,
  timeout: Duration,
): ContextCollectionStrategy<Path> = ContextCollectionStrategy(
  PathContextCollector(
    ImportedModulesPathCollector(fileSearchService, importsProvider, searchCache, timeout),
    DeclarationsExtractor(declarationsProvider, declarationOptions),
  ),
  workspaceProvider = workspaceProvider, documentProvider = documentProvider,
)
