package ai.grazie.code.features.resolve

import ai.grazie.code.files.jvm.JVMFileSystemProvider
import ai.grazie.code.files.model.FileSystemProvider
import ai.grazie.code.insight.jvm.JVMWorkspaceProvider
import ai.grazie.code.insight.model.SymbolCollector
import ai.grazie.code.insight.model.WorkspaceProvider
import java.io.File

/**
 * Incremental variant of the symbol index: keeps the forward and inverted maps in step as single
 * files or whole directories change.
 */
class MutableSymbolIndex(
  root: File,
  symbolCollectors: List<SymbolCollector<File>>,
  private val fileSystemProviderSelect: FileSystemProvider.Select<File> = JVMFileSystemProvider.Select,
  workspaceProvider: WorkspaceProvider<File> = JVMWorkspaceProvider(setOf(root), dirsToIgnore),
) : SymbolIndex(root, symbolCollectors, fileSystemProviderSelect, workspaceProvider) {

  /**
   * Names come from the forward entry, so a file never indexed leaves the inverted index
   * untouched.
   */
  fun fileDeleted(file: File) {
    forwardIndex.remove(file).orEmpty().map { it.name }.forEach {
      invertedIndex[it]?.removeIf { it.path == file }
    }
  }

  /**
   * Old entries are dropped first so symbols removed from the file stop resolving to it.
   */
  suspend fun fileUpdated(file: File) {
    fileDeleted(file)
    indexFile(file)
  }

  /**
   * Prefix match on path strings also catches sibling paths sharing the prefix.
   */
  suspend fun rebuildDirectory(directory: File) {
    val path = fileSystemProviderSelect.toPathString(directory)
    forwardIndex.keys().asIterator().forEach {
      if (fileSystemProviderSelect.toPathString(it).startsWith(path)) {
        fileDeleted(it)
      }
    }
    indexDirectory(directory)
  }
}
