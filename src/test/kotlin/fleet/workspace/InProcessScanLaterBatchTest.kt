package fleet.workspace

import fleet.api.FileAddress
import fleet.api.HostId
import fleet.api.LocalWatchApi
import fleet.api.ProjectRoot
import fleet.api.ProjectRootId
import fleet.api.ProtocolPath
import fleet.api.Update
import fleet.util.UID
import java.nio.file.Files
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeoutOrNull
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonObject

class InProcessScanLaterBatchTest {
  @Test
  fun `a config file made after the scan reaches a batch watcher`(): Unit = runBlocking {
    val dir = Files.createTempDirectory("scan")
    Files.writeString(Files.createDirectories(dir.resolve("web")).resolve("tailwind.config.js"), "")
    // the patterns of the Tailwind CSS server's watcher of project roots
    val meta = Json.parseToJsonElement("""{"patterns": [{"names": ["tailwind.config.*js"]}]}""") as JsonObject
    val root = ProjectRoot(ProjectRootId(UID.random()), FileAddress(HostId(UID.random()), ProtocolPath.fromNioPath(dir)), "test", meta)
    // what a batch watcher (the first commit's watchBatchBody) reports: the files found so far, at each finished scan
    val found = mutableSetOf<String>()
    val batches = mutableListOf<Set<String>>()
    withTimeoutOrNull(10_000) {
      coroutineScope {
        InProcessScanApi(flowOf(listOf(root)), LocalWatchApi(this)).scan(root.id, null)
          .onEach { update ->
            when (update) {
              is Update.New, is Update.Changed -> found.add(update.path.components.takeLast(2).joinToString("/"))
              is Update.Deleted -> found.remove(update.path.components.takeLast(2).joinToString("/"))
              is Update.ScanFinished -> {
                batches.add(found.toSet())
                // as a user adds a folder with a config of its own while the program runs
                if (batches.size == 1) Files.writeString(Files.createDirectories(dir.resolve("third")).resolve("tailwind.config.js"), "")
              }
            }
          }
          .first { it is Update.ScanFinished && batches.size == 2 }
        coroutineContext[kotlinx.coroutines.Job]!!.children.forEach { it.cancel() }
      }
    }
    assertEquals(listOf(setOf("web/tailwind.config.js"), setOf("web/tailwind.config.js", "third/tailwind.config.js")), batches)
  }
}
