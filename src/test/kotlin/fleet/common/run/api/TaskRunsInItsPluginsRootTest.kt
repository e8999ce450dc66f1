package fleet.common.run.api

import com.jetbrains.rhizomedb.asOf
import com.jetbrains.rhizomedb.lookupOne
import fleet.api.FileAddress
import fleet.api.ProtocolPath
import fleet.api.Root
import fleet.bundles.LayerSelector
import fleet.bundles.PluginDescriptor
import fleet.bundles.PluginName
import fleet.bundles.PluginVersion
import fleet.common.fs.ConfiguratorId
import fleet.common.fs.SharedConfiguratorEntity
import fleet.common.fs.markProjectRoot
import fleet.common.run.impl.TaskTypePluginRelation
import fleet.frontend.run.api.runTasks
import fleet.frontend.run.impl.RunPlugin
import fleet.kernel.KernelContextElement
import fleet.kernel.Transactor
import fleet.kernel.change
import fleet.kernel.plugins.ContributionScope
import fleet.kernel.plugins.LoadedPluginLayer
import fleet.kernel.plugins.Plugin
import fleet.kernel.plugins.PluginScope
import fleet.kernel.plugins.PluginSource
import fleet.kernel.plugins.SelectorContext
import fleet.kernel.plugins.classPathPluginSet
import fleet.kernel.plugins.createPluginEntity
import fleet.kernel.plugins.loadPluginLayer
import fleet.kernel.plugins.loadPlugins
import fleet.kernel.shared
import fleet.kernel.transactor
import fleet.kernel.waitForNotNull
import fleet.protocol.run.TaskType
import fleet.rpc.core.Serialization
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlinx.coroutines.Job
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeoutOrNull

class LangTaskPlugin : Plugin<Unit> {
  companion object : Plugin.Key<Unit>

  override val key: Plugin.Key<Unit> get() = LangTaskPlugin

  override fun ContributionScope.load(pluginScope: PluginScope) {
    runTasks { task(TaskType("lang")) }
  }
}

class TaskRunsInItsPluginsRootTest {
  // A run of a .fleet/run.json configuration takes its root (and so the interpreter bound there) from guessLocation:
  // the root whose configurator is of the plugin that registered the task type, before the other roots of its folder.
  @Test
  fun aTaskRunsInTheRootOfTheConfiguratorOfItsOwnPlugin(): Unit = runBlocking(KernelContextElement(Transactor())) {
    loadPlugins(this, listOf(RunPlugin()))
    val bundleName = PluginName("test.lang")
    val ws = FileAddress(FileAddress.INVALID.hostId, ProtocolPath(Root.Unix, listOf("ws")))
    val sub = FileAddress(FileAddress.INVALID.hostId, ProtocolPath(Root.Unix, listOf("ws", "sub")))
    val job = Job()
    val langRoot = change {
      val bundle = createPluginEntity(this, PluginDescriptor(bundleName, PluginVersion(0, 0, 0, "SNAPSHOT")), PluginSource.BUNDLED)
      loadPluginLayer(this, Serialization(), bundle, SelectorContext(), job,
                      LoadedPluginLayer(emptyList(), null, emptyList(), listOf(LangTaskPlugin()), LayerSelector("frontend")))
      markProjectRoot(null, sub, "scan", ConfiguratorId("scan"))
      shared { new(SharedConfiguratorEntity::class) { configuratorId = ConfiguratorId("lang"); pluginName = bundleName } }
      markProjectRoot(null, ws, "lang", ConfiguratorId("lang"))
    }
    withTimeoutOrNull(5000) { waitForNotNull { lookupOne(TaskTypePluginRelation::taskType, TaskType("lang")) } }
    asOf(transactor().lastKnownDb) {
      assertEquals(bundleName, lookupOne(TaskTypePluginRelation::taskType, TaskType("lang"))?.pluginName)
      assertEquals(langRoot, TaskType("lang").guessLocation(sub))
    }
    job.cancel()
    coroutineContext[Job]!!.children.forEach { it.cancel() }
  }

  // From the class path, a language's frontend and workspace parts are one plugin, so both sides name it alike.
  @Test
  fun aLanguagesWorkspacePartIsOfTheBundleOfItsFrontendPart() {
    val set = classPathPluginSet(listOf("fleet.language.python.PythonPlugin", "fleet.workspace.python.PythonWorkspacePlugin",
                                        "fleet.workspace.debug.DebugWorkspacePlugin"))
    assertEquals(mapOf(PluginName("fleet.language.python") to setOf(LayerSelector("frontend"), LayerSelector("workspace")),
                       PluginName("fleet") to setOf(LayerSelector("workspace"))),
                 set.plugins.associate { it.name to it.parts!!.layers.keys })
  }

  // JavaScript's workspace part (package fleet.plugins.javacript.workspace, its configurator) is of the bundle of its
  // frontend part (fleet.language.javascript, the node and npm task types), so a node run takes the JavaScript root.
  @Test
  fun javaScriptsWorkspacePartIsOfTheBundleOfItsFrontendPart() {
    val set = classPathPluginSet(listOf("fleet.language.javascript.JSPlugin", "fleet.plugins.javacript.workspace.JSWorkspacePlugin"))
    assertEquals(mapOf(PluginName("fleet.language.javascript") to setOf(LayerSelector("frontend"), LayerSelector("workspace"))),
                 set.plugins.associate { it.name to it.parts!!.layers.keys })
  }
}
