package fleet.workspace.run.impl

import fleet.api.FileAddress
import fleet.common.topology.ContractIndexEntry
import fleet.common.topology.Host
import fleet.kernel.KernelContextElement
import fleet.kernel.Transactor
import fleet.kernel.change
import fleet.lldb.protocol.LldbAttachTask
import fleet.protocol.run.RunTask
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import kotlinx.serialization.json.Json

class AttachTaskEnvFileTest {
  // Attach to Process (LLDB) runs a task without a working directory (FileAddress.INVALID); the env-file step that
  // every run task goes through awaited the host of that address, which never comes, so the attach never launched.
  @Test
  fun anAttachTaskPassesTheEnvFileStep(): Unit = runBlocking(KernelContextElement(Transactor())) {
    change { new(ContractIndexEntry) { it[ContractIndexEntry.contractAttr] = Host } }
    val task = RunTask("4242 loop", LldbAttachTask.TYPE, FileAddress.INVALID,
                       Json.encodeToJsonElement(LldbAttachTask.serializer(), LldbAttachTask(4242)), emptyMap())
    assertEquals(task, withTimeout(10_000) { EnvFilePreprocessor(1).preprocess(task) })
  }
}
