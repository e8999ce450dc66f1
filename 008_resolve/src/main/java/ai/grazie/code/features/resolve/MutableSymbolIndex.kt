/*
 * Keeps a symbol index current as files change. Removal finds the name sets to clean through a
 * file's forward entry, so both maps must stay in step, and a directory rebuild removes every
 * indexed file under it before walking it again.
 */
package ai.grazie.code.features.resolve

import ai.grazie.code.files.jvm.JVMFileSystemProvider
import ai.grazie.code.files.model.FileSystemProvider
import ai.grazie.code.insight.jvm.JVMWorkspaceProvider
import ai.grazie.code.insight.model.SymbolCollector
import ai.grazie.code.insight.model.WorkspaceProvider
import java.io.File

class MutableSymbolIndex(
  root: File,
  symbolCollectors: List<SymbolCollector<File>>,
  private val fileSystemProviderSelect: FileSystemProvider.Select<File> = JVMFileSystemProvider.Select,
  workspaceProvider: WorkspaceProvider<File> = JVMWorkspaceProvider(setOf(root), dirsToIgnore),
) : SymbolIndex(root, symbolCollectors, fileSystemProviderSelect, workspaceProvider) {

  fun fileDeleted(file: File) {
    // A file that was never indexed has no forward entry, so nothing is removed.
    forwardIndex.remove(file).orEmpty().map { it.name }.forEach {
      invertedIndex[it]?.removeIf { it.path == file }
    }
  }

  suspend fun fileUpdated(file: File) {
    // Removal must come first because indexing only adds positions, and a file that indexing now
    // skips ends up absent from both maps.
    fileDeleted(file)
    indexFile(file)
  }

  /**
   * Matches whole path components, so sibling paths sharing a string prefix are kept.
   */
  suspend fun rebuildDirectory(directory: File) {
    val path = fileSystemProviderSelect.toPathString(directory)
    forwardIndex.keys().asIterator().forEach {
      if (File(fileSystemProviderSelect.toPathString(it)).startsWith(File(path))) {
        fileDeleted(it)
      }
    }
    indexDirectory(directory)
  }
}
