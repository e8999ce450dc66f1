package fleet.frontend.topology

import andel.AnchorStorage
import andel.EditLog
import andel.text.Text
import com.jetbrains.rhizomedb.impl.LegacySchemas
import fleet.api.DocumentStatus
import fleet.api.FileAddress
import fleet.api.HostId
import fleet.api.Os
import fleet.api.ProjectRootsHookApi
import fleet.api.ProtocolPath
import fleet.common.ProjectRootsHookService
import fleet.common.document.DocumentEntity
import fleet.common.document.EditLogEntity
import fleet.common.fs.ConfiguratorId
import fleet.common.fs.markProjectRoot
import fleet.common.services.services
import fleet.common.services.updateOrCreate
import fleet.common.topology.HostEntity
import fleet.common.topology.all
import fleet.common.topology.legacyProvider
import fleet.common.topology.provider
import fleet.common.topology.register
import fleet.frontend.ApplicationEntity
import fleet.frontend.FrontendPlugin
import fleet.kernel.KernelContextElement
import fleet.kernel.Transactor
import fleet.kernel.change
import fleet.kernel.plugins.ContributionScope
import fleet.kernel.plugins.Plugin
import fleet.kernel.plugins.PluginScope
import fleet.kernel.plugins.loadPlugins
import fleet.kernel.waitFor
import fleet.kernel.waitForNotNull
import fleet.plugins.grazie.frontend.spellchecker.SpellcheckerDaemon
import fleet.plugins.grazie.frontend.spellchecker.SpellcheckerProjectRootsHook
import fleet.protocol.code.daemon.DaemonApi
import fleet.rpc.client.proxy.InvocationHandlerFactory
import fleet.rpc.client.proxy.ProxyClosure
import fleet.rpc.client.proxy.serviceProxy
import fleet.rpc.remoteApiDescriptor
import fleet.ship.LocalFsd
import fleet.ship.LocalRpcEngine
import fleet.ship.desktop.FrontendWithFrontendClosure3x5x2x1x1x2x1
import fleet.util.UID
import kotlin.test.Test
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout

class FrontendServicesDaemonTest {
  /** The spell checker's services as GraziePlugin registers them. */
  private class SpellcheckerServices : Plugin<Unit> {
    object Key : Plugin.Key<Unit>
    override val key: Plugin.Key<Unit> = Key
    override fun ContributionScope.load(pluginScope: PluginScope) {
      frontendServices("Spellchecker") {
        register(remoteApiDescriptor<ProjectRootsHookApi>(), SpellcheckerProjectRootsHook())
        register(remoteApiDescriptor<DaemonApi>(), SpellcheckerDaemon(pluginScope))
      }
    }
  }

  // The daemons of the frontend's own services (spell checker, Grazie, schemas) live in its part of the database, which
  // the workspace does not see: no project root of theirs was ever ready, so no document got one of them
  // (services(DaemonApi, document)), and Go to Next Problem found nothing.
  @Test
  fun `a daemon of the frontend's own services serves a document of the workspace`(): Unit =
    runBlocking(KernelContextElement(Transactor())) {
      // the program finds the legacy service types by their api's name on its class path, which the test launcher's is not
      LegacySchemas.typeOf(ProjectRootsHookService::class)
      val localServicesHostId = HostId(UID.random())
      lateinit var document: DocumentEntity
      change {
        HostEntity.new {
          it[HostEntity.labelAttr] = "local host"
          it[HostEntity.hostIdAttr] = localServicesHostId
        }
        ApplicationEntity.new {
          it[ApplicationEntity.hostIdAttr] = HostId(UID.random())
          it[ApplicationEntity.localServicesHostIdAttr] = localServicesHostId
        }
        // a root of the workspace, as its root api marks it in the shared part
        markProjectRoot(null, FileAddress(HostId(UID.random()), ProtocolPath.of("/ws", Os.Linux)), "text_index", ConfiguratorId("WorkspaceRootApi"))
        document = new(DocumentEntity) {
          it[DocumentEntity.textAttr] = Text.makeText("This is a sentense.")
          it[DocumentEntity.writableAttr] = true
          it[DocumentEntity.editLogAttr] = new(EditLogEntity) { l -> l[EditLogEntity.editLogAttr] = EditLog.empty() }
          it[DocumentEntity.sharedAnchorStorageAttr] = AnchorStorage.empty()
        }
      }
      val noCalls = InvocationHandlerFactory<ProxyClosure> { { _, _ -> error("no call leaves this frontend") } }
      val localFsd = LocalFsd(LocalRpcEngine(CompletableDeferred(), noCalls, serviceProxy(noCalls)), UID.random(), HostId(UID.random()),
                              CompletableDeferred())
      coroutineScope {
        // the frontend's start mirrors the endpoints it dispatches itself, then loads its plugins
        launch { FrontendWithFrontendClosure3x5x2x1x1x2x1(localFsd).invoke(this) }
        loadPlugins(this, listOf(FrontendPlugin(), SpellcheckerServices()))
        withTimeout(20_000) {
          // the spell checker's document status, as SmartModePlugin keeps those of the frontend's own hooks
          val provider = waitForNotNull {
            all(ProjectRootsHookApi).map { it.provider }.singleOrNull { it.legacyProvider != null }
          }
          change { updateOrCreate(DocumentStatus(document.uid, setOf(DaemonApi::class.qualifiedName!!), emptyList()), provider) }
          waitFor { services(DaemonApi, document).isNotEmpty() }
        }
        coroutineContext.cancelChildren()
      }
    }
}
