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
import kotlinx.coroutines.withTimeout
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonObject

class InProcessScanNewFolderTest {
  @Test
  fun `the scan of a root reports a settings file made at once in a folder new to the root`(): Unit = runBlocking {
    val dir = Files.createTempDirectory("scan")
    // the patterns of the workspace's watcher of .fleet/settings.json
    val meta = Json.parseToJsonElement("""{"patterns": [{"names": [".fleet", "settings.json"]}]}""") as JsonObject
    val root = ProjectRoot(ProjectRootId(UID.random()), FileAddress(HostId(UID.random()), ProtocolPath.fromNioPath(dir)), "test", meta)
    withTimeout(10_000) {
      coroutineScope {
        val made = InProcessScanApi(flowOf(listOf(root)), LocalWatchApi(this)).scan(root.id, null)
          .onEach {
            // as changeProject makes the settings file of a workspace that has no .fleet folder
            if (it is Update.ScanFinished) Files.createFile(Files.createDirectories(dir.resolve(".fleet")).resolve("settings.json"))
          }
          .first { it is Update.New }
        assertEquals(ProtocolPath.fromNioPath(dir.resolve(".fleet/settings.json")), (made as Update.New).path)
        coroutineContext[kotlinx.coroutines.Job]!!.children.forEach { it.cancel() }
      }
    }
  }
}
