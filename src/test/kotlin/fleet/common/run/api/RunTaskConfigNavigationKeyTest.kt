package fleet.common.run.api

import com.jetbrains.rhizomedb.asOf
import fleet.api.FileAddress
import fleet.kernel.KernelContextElement
import fleet.kernel.Transactor
import fleet.kernel.change
import fleet.kernel.transactor
import fleet.protocol.run.CommandLineTask
import fleet.protocol.run.RunTask
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlinx.coroutines.runBlocking
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.encodeToJsonElement

class RunTaskConfigNavigationKeyTest {
  // A configuration asked for again with an equal task but another navigation key kept its first key.
  @Test
  fun `asking again with the same task and another navigation key stores that key`(): Unit = runBlocking(KernelContextElement(Transactor())) {
    val owner = change { RunNodeEntity("owner") }
    val task = RunTask("demo", CommandLineTask.TYPE, FileAddress.INVALID, Json.encodeToJsonElement(CommandLineTask("echo")))
    getOrCreateRunTaskConfiguration(task, null, owner, "first")
    val config = getOrCreateRunTaskConfiguration(task, null, owner, "second")
    assertEquals("second", asOf(transactor().lastKnownDb) { config.navigationKey })
  }
}
