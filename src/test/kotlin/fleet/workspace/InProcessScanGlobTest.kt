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
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.takeWhile
import kotlinx.coroutines.flow.toList
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonObject

class InProcessScanGlobTest {
  @Test
  fun `a scan of a root with name patterns finds the files whose names match them as globs`(): Unit = runBlocking {
    val dir = Files.createTempDirectory("scan")
    for (name in listOf("tailwind.config.js", "tailwind.config.cjs", "tailwind.config.ts", "app.js")) Files.writeString(dir.resolve(name), "")
    val meta = Json.parseToJsonElement("""{"patterns": [{"names": ["tailwind.config.*js"]}]}""") as JsonObject
    val root = ProjectRoot(ProjectRootId(UID.random()), FileAddress(HostId(UID.random()), ProtocolPath.fromNioPath(dir)), "test", meta)
    withTimeout(10_000) {
      coroutineScope {
        val updates = InProcessScanApi(flowOf(listOf(root)), LocalWatchApi(this)).scan(root.id, null)
          .takeWhile { it is Update.New }.toList()
        assertEquals(setOf("tailwind.config.cjs", "tailwind.config.js"), updates.map { (it as Update.New).path.components.last() }.toSet())
        coroutineContext[kotlinx.coroutines.Job]!!.children.forEach { it.cancel() }
      }
    }
  }
}
