package fleet.kernel.plugins

import com.jetbrains.rhizomedb.entity
import fleet.bundles.LayerSelector
import fleet.bundles.PluginDescriptor
import fleet.bundles.PluginName
import fleet.bundles.PluginVersion
import fleet.kernel.KernelContextElement
import fleet.kernel.Transactor
import fleet.kernel.change
import fleet.rpc.core.Serialization
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlinx.coroutines.Job
import kotlinx.coroutines.runBlocking

class FailingPlugin : Plugin<Unit> {
  companion object : Plugin.Key<Unit>

  override val key: Plugin.Key<Unit> get() = FailingPlugin

  override fun ContributionScope.load(pluginScope: PluginScope) {
    error("this plugin cannot load")
  }
}

class PluginLayersTest {
  @Test
  fun aPluginThatFailsToLoadIsLeftOutAndTheOthersOfItsLayerLoad(): Unit = runBlocking(KernelContextElement(Transactor())) {
    val job = Job()
    change {
      val bundle = createPluginEntity(this, PluginDescriptor(PluginName("test.bundle"), PluginVersion(0, 0, 0, "SNAPSHOT")), PluginSource.BUNDLED)
      val layer = LoadedPluginLayer(emptyList(), null, emptyList(), listOf(FailingPlugin(), TextWatchingPlugin()), LayerSelector("frontend"))
      loadPluginLayer(this, Serialization(), bundle, SelectorContext(), job, layer)
    }
    assertEquals(null, findPluginScopeOrNull(FailingPlugin))
    assertEquals(TextWatchingPlugin, findPluginScopeOrNull(TextWatchingPlugin)?.key)
    job.cancel()
  }

  @Test
  fun aPluginThatALayerLoadsHasTheVersionOfTheLayersPlugin(): Unit = runBlocking(KernelContextElement(Transactor())) {
    val job = Job()
    val descriptor = PluginDescriptor(PluginName("test.ship"), PluginVersion(1, 2, 3))
    recordLoadedPluginDescriptor(descriptor)
    change {
      val ship = createPluginEntity(this, descriptor, PluginSource.SHIP)
      val layer = LoadedPluginLayer(emptyList(), null, emptyList(), listOf(TextWatchingPlugin()), LayerSelector("frontend"))
      loadPluginLayer(this, Serialization(), ship, SelectorContext(), job, layer)
    }
    assertEquals(PluginVersion(1, 2, 3), entity(LoadedPluginEntity.keyAttr, TextWatchingPlugin)?.pluginVersion)
    job.cancel()
  }
}
