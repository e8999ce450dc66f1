package fleet.plugins.dap.workspace

import fleet.api.HostId
import fleet.common.WorkspaceEntity
import fleet.common.settings.ParsingResult
import fleet.common.settings.SettingsFileLocation
import fleet.common.settings.SharedSettingsFile
import fleet.common.settings.updateSettings
import fleet.common.topology.all
import fleet.kernel.KernelContextElement
import fleet.kernel.Transactor
import fleet.kernel.change
import fleet.kernel.plugins.loadPlugins
import fleet.kernel.plugins.unloadPlugin
import fleet.kernel.waitFor
import fleet.protocol.debug.DebugBackendApi
import fleet.util.UID
import kotlin.test.Test
import kotlin.test.assertTrue
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import kotlinx.serialization.json.JsonPrimitive

class DapSupportSettingTest {
  // The user's settings file reaches the workspace as its host's settings, parsed after the plugins load: the debug
  // adapter backend is served once "dap.supportEnabled" reads true there.
  @Test
  fun theDebugBackendIsServedOnceTheHostSettingsTurnDapSupportOn(): Unit = runBlocking(KernelContextElement(Transactor())) {
    val host = HostId(UID.random())
    change { new(WorkspaceEntity) { it[WorkspaceEntity.WorkspaceHostIdAttr] = host } }
    val plugin = loadPlugins(this, listOf(DapWorkspacePlugin())).single()
    assertTrue(all(DebugBackendApi).isEmpty(), "served before the setting is read")
    change {
      val file = new(SharedSettingsFile) { it[SharedSettingsFile.locationAttr] = SettingsFileLocation.Host(host) }
      updateSettings(file, ParsingResult.Success(mapOf("dap.supportEnabled" to JsonPrimitive(true))))
    }
    withTimeout(5000) { waitFor { all(DebugBackendApi).isNotEmpty() } }
    change { unloadPlugin(plugin) }
  }
}
