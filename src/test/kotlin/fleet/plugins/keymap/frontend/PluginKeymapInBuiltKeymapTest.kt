package fleet.plugins.keymap.frontend

import fleet.api.HostId
import fleet.common.FsService
import fleet.common.topology.HostEntity
import fleet.frontend.ApplicationEntity
import fleet.frontend.keymap.FleetKeymapEntity
import fleet.frontend.keymap.KeymapEntity
import fleet.frontend.keymap.KeymapId
import fleet.frontend.keymap.KeymapLoader
import fleet.frontend.keymap.KeymapSource
import fleet.kernel.KernelContextElement
import fleet.kernel.Transactor
import fleet.kernel.change
import fleet.kernel.plugins.ContributionScope
import fleet.kernel.plugins.Plugin
import fleet.kernel.plugins.PluginScope
import fleet.kernel.plugins.loadPlugins
import fleet.kernel.waitFor
import fleet.util.UID
import elnovia.model.ActionId
import kotlin.test.Test
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout

class PluginKeymapInBuiltKeymapTest {
  private class Workers : Plugin<Unit> {
    companion object : Plugin.Key<Unit>
    override val key: Plugin.Key<Unit> = Workers
    override fun ContributionScope.load(pluginScope: PluginScope) = keymapWorkers()
  }

  // A plugin's keymap got its PluginKeymapFile and changes, but the built keymap took only the bundled and user ones.
  @Test
  fun `a binding from a plugin's keymap changes is in the built keymap`(): Unit = runBlocking(KernelContextElement(Transactor())) {
    coroutineScope {
      val host = HostId(UID.random())
      val keymap = change {
        new(ApplicationEntity) { it[ApplicationEntity.hostIdAttr] = host; it[ApplicationEntity.localServicesHostIdAttr] = host }
        val hostEntity = new(HostEntity) { it[HostEntity.HostIdAttr] = host }
        new(FsService::class) { servingHost = hostEntity; hostId = host }
        new(FleetKeymapEntity) {
          it[FleetKeymapEntity.IdAttr] = KeymapId("test-plugin-diff")
          it[FleetKeymapEntity.SourceAttr] = KeymapSource.PLUGIN_DIFF
          it[FleetKeymapEntity.PresentableNameAttr] = "Test plugin"
          it[FleetKeymapEntity.LoaderAttr] = KeymapLoader { """{ "keymap": [ { "key": "ctrl-alt-shift-f11", "action": "test/plugin-action" } ] }""" }
        }
        new(KeymapEntity) { it[KeymapEntity.shortcutsAttr] = emptyList() }
      }
      loadPlugins(this, listOf(Workers()))
      withTimeout(20_000) { waitFor { keymap.shortcuts.any { it.trigger == ActionId("test/plugin-action") } } }
      coroutineContext.cancelChildren()
    }
  }
}
