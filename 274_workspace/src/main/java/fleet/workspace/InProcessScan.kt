package fleet.workspace

import fleet.api.FsEvent
import fleet.api.ProjectRoot
import fleet.api.ProjectRootId
import fleet.api.ProtocolPath
import fleet.api.ScanApi
import fleet.api.ScanTimestamp
import fleet.api.Update
import fleet.api.WatchApi
import java.nio.file.FileSystems
import java.nio.file.Files
import java.nio.file.Path
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.channelFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.mapNotNull
import kotlinx.coroutines.withContext
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.jsonPrimitive

/**
 * The scans of the project roots of the file system served by this process, of the roots that [roots] gives: a scan
 * sends each file under its root as new (no earlier scan is kept, so one since a timestamp sends them all too), then
 * that it finished, then what the root's watch ([watch]) sees change or go; a root whose meta names path patterns
 * (globs of the names a path ends with, as a watcher of config files asks) is scanned for the files that match one of them.
 * Each burst of what the watch sees is closed by a finish too: a batch watcher (the one that finds project roots by their
 * config files) reports what it has at a finish.
 */
internal class InProcessScanApi(private val roots: Flow<List<ProjectRoot>>, private val watch: WatchApi) : ScanApi {
  override suspend fun scan(projectRootId: ProjectRootId, timestamp: ScanTimestamp?): Flow<Update> = channelFlow {
    val projectRoot = roots.mapNotNull { list -> list.firstOrNull { it.id == projectRootId } }.first()
    val root = projectRoot.path
    val patterns = (projectRoot.meta?.get("patterns") as? JsonArray)?.map { pattern ->
      ((pattern as? JsonObject)?.get("names") as? JsonArray).orEmpty().map { it.jsonPrimitive.content }
    }?.map { names -> names.sumOf { name -> name.count { it == '/' } + 1 } to FileSystems.getDefault().getPathMatcher("glob:" + names.joinToString("/")) }
    // each name is a glob ("*.tf", "tailwind.config.*js") of as many of the path's last components as it names
    fun matches(path: ProtocolPath): Boolean = patterns == null || patterns.any { (size, glob) ->
      size == 0 || path.components.size >= size && glob.matches(Path.of(path.components.takeLast(size).joinToString("/")))
    }
    val files = withContext(Dispatchers.IO) {
      Files.walk(root.toNio()).use { paths -> paths.filter { Files.isRegularFile(it) }.toList() }
    }.map { ProtocolPath.fromNioPath(it) }.filter(::matches)
    val scanned = ScanTimestamp(System.currentTimeMillis())
    files.forEach { send(Update.New(scanned, it)) }
    send(Update.ScanFinished(scanned, root))
    val events = Channel<FsEvent>(Channel.UNLIMITED)
    watch.watchRecursively(root, events)
    var sent = false
    for (event in events) {
      val now = ScanTimestamp(System.currentTimeMillis())
      if (matches(event.path)) when (event) {
        is FsEvent.Changed -> { send(if (event.created) Update.New(now, event.path) else Update.Changed(now, event.path)); sent = true }
        is FsEvent.Removed -> { send(Update.Deleted(now, event.path)); sent = true }
        is FsEvent.Rescan -> Unit
      }
      if (sent && events.isEmpty) { send(Update.ScanFinished(now, root)); sent = false }
    }
  }
}
