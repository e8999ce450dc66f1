// Stand-in for the AI platform's candidate file collection for completion context.
package ai.grazie.code.features.common.completion.context.path

import ai.grazie.code.files.model.FileSystemItem
import ai.grazie.code.files.model.FileSystemProvider
import ai.grazie.code.files.model.LanguageProvider
import ai.grazie.code.files.model.LanguageSet
import ai.grazie.code.insight.model.WorkspaceProvider
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.flow

/** A candidate file and why it was picked. */
data class ContextPath<Path>(val path: Path, val origin: String)

interface PathCollector<Path> {
  data class Configuration(val fileSizeLimit: Long = 1024 * 1024)

  suspend fun FlowCollector<ContextPath<Path>>.emitPaths(origin: Path, offset: Int)

  fun paths(origin: Path, offset: Int): Flow<ContextPath<Path>> = flow { emitPaths(origin, offset) }
}

class AggregatedPathCollector<Path>(private val collectors: List<PathCollector<Path>>) : PathCollector<Path> {
  override suspend fun FlowCollector<ContextPath<Path>>.emitPaths(origin: Path, offset: Int) {
    for (c in collectors) c.paths(origin, offset).collect { emit(it) }
  }
}

/** The files of [languages] in the origin's directory, then in each parent directory up to the workspace root. */
class PathDistancePathCollector<Path>(
  private val languages: LanguageSet,
  private val languageProvider: LanguageProvider<Path>,
  private val fileSystemProviderSelect: FileSystemProvider.Select<Path>,
  private val fileSystemProviderRead: FileSystemProvider.Read<Path>,
  private val workspaceProvider: WorkspaceProvider<Path>,
  private val configuration: PathCollector.Configuration = PathCollector.Configuration(),
) : PathCollector<Path> {
  override suspend fun FlowCollector<ContextPath<Path>>.emitPaths(origin: Path, offset: Int) {
    val root = workspaceProvider.findWorkspaceRoot(origin) ?: return
    var dir = fileSystemProviderSelect.parent(origin)
    while (dir != null) {
      for (file in listDirectoryFiles(dir, fileSystemProviderSelect)) {
        if (file == origin || languageProvider.language(file) !in languages) continue
        if (fileSystemProviderRead.size(file) > configuration.fileSizeLimit) continue
        emit(ContextPath(file, "PathDistance"))
      }
      if (dir == root) break
      dir = fileSystemProviderSelect.parent(dir)
    }
  }
}

/** The files directly inside [dir]. */
suspend fun <Path> listDirectoryFiles(dir: Path, select: FileSystemProvider.Select<Path>): List<Path> {
  val result = ArrayList<Path>()
  select.childrenIfDir(dir).collect { if (it is FileSystemItem.File) result += it.path }
  return result
}

@JvmName("listDirectoryFilesOf")
suspend fun <Path> Path.listDirectoryFiles(select: FileSystemProvider.Select<Path>): List<Path> = listDirectoryFiles(this, select)

/** The given directories and every directory below them inside the workspace, breadth first, each once. */
fun <Path> traverseAllProjectDirectoriesFrom(
  dirs: List<Path>,
  select: FileSystemProvider.Select<Path>,
  workspaceProvider: WorkspaceProvider<Path>,
): Flow<Path> = flow {
  val seen = HashSet<Path>()
  val queue = ArrayDeque(dirs)
  while (queue.isNotEmpty()) {
    val dir = queue.removeFirst()
    if (!seen.add(dir) || !workspaceProvider.isInWorkspace(dir)) continue
    emit(dir)
    select.childrenIfDir(dir).collect { if (it is FileSystemItem.Directory) queue.addLast(it.path) }
  }
}
