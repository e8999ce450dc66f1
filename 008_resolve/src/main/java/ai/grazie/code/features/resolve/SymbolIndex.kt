/*
 * Indexes symbol definitions under a root into two concurrent maps: one from each file to its
 * definitions, and one from each name to its defining positions. A pruned top-down walk hands each
 * file to the first applicable collector, and lookups stream the name map.
 */
package ai.grazie.code.features.resolve

import ai.grazie.annotation.TestOnly
import ai.grazie.code.files.jvm.JVMFileSystemProvider
import ai.grazie.code.files.jvm.JVMLanguageProvider
import ai.grazie.code.files.model.FileSystemProvider
import ai.grazie.code.files.model.Language
import ai.grazie.code.insight.jvm.JVMWorkspaceProvider
import ai.grazie.code.insight.model.SourcePosition
import ai.grazie.code.insight.model.SymbolCollector
import ai.grazie.code.insight.model.SymbolDefinition
import ai.grazie.code.insight.model.WorkspaceProvider
import java.io.File
import java.util.concurrent.ConcurrentHashMap
import kotlin.io.walkTopDown
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.asFlow
import kotlinx.coroutines.flow.emptyFlow
import kotlinx.coroutines.runBlocking

internal val dirsToIgnore = Regex("build|node_modules|out|testData")

open class SymbolIndex(
  private val root: File,
  private val symbolCollectors: List<SymbolCollector<File>>,
  private val fileSystemProviderSelect: FileSystemProvider.Select<File> = JVMFileSystemProvider.Select,
  private val workspaceProvider: WorkspaceProvider<File> = JVMWorkspaceProvider(setOf(root), dirsToIgnore),
  private val maxFileSize: Long = 10 * 1024 * 1024,
  private val maxDepth: Int = 30,
  internal val maxFilesProcessed: Int = 30000,
) {

  // Its size is the count of indexed files, which the walk compares with maxFilesProcessed.
  protected val forwardIndex = ConcurrentHashMap<File, List<SymbolDefinition>>()
  protected val invertedIndex = ConcurrentHashMap<String, MutableSet<SourcePosition<File>>>()

  fun getDefinitions(name: String): Flow<SourcePosition<File>> =
    invertedIndex[name]?.asFlow() ?: emptyFlow<SourcePosition<File>>()

  suspend fun build() {
    indexDirectory(root)
  }

  protected open suspend fun indexDirectory(directory: File) {
    // The limit is checked only when entering a directory, so a directory entered below it is
    // indexed in full.
    directory.walkTopDown()
      // skip excluded directories and stop descending once the file limit is reached
      .onEnter { shouldIndex(it) && forwardIndex.size < maxFilesProcessed }
      .maxDepth(maxDepth)
      .forEach {
        // onEnter filters only directories, so each file is checked for exclusion here.
        if (shouldIndex(it)) {
          indexFile(it)
        }
      }
  }

  // runBlocking lets the non-suspending walk callbacks call the suspending exclusion check.
  internal fun shouldIndex(path: File): Boolean =
    runBlocking { !workspaceProvider.isExcluded(path) }

  protected suspend fun indexFile(file: File) {
    if (!fileSystemProviderSelect.isFile(file)) return
    val type = JVMLanguageProvider.language(file)
    // The default limit is 10 * 1024 * 1024 = 10485760 bytes, and a file of exactly that size is
    // skipped.
    if (type == Language.unknown || file.length() >= maxFileSize) return
    val collector = symbolCollectors.firstOrNull { it.isApplicable(file) } ?: return

    val symbols = collector.collectSymbols(file)

    // This only adds to the inverted map, so a reindexed file's stale positions stay unless it was
    // removed first.
    forwardIndex[file] = symbols
    for (symbol in symbols) {
      val symbolSourcePosition = SourcePosition(file, symbol.offset)
      invertedIndex.getOrPut(symbol.name, { ConcurrentHashMap.newKeySet() }).add(symbolSourcePosition)
    }
  }

  @TestOnly
  fun getForwardIndexSize() = forwardIndex.size
}
