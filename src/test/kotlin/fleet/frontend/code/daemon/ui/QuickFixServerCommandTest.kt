package fleet.frontend.code.daemon.ui

import andel.AnchorStorage
import andel.EditLog
import andel.text.Text
import fleet.api.HostId
import fleet.api.UserId
import fleet.api.topology.ApiFqn
import fleet.api.topology.ProcessId
import fleet.api.topology.ProviderId
import fleet.common.document.DocumentComponentEntity
import fleet.common.document.DocumentEntity
import fleet.common.document.EditLogEntity
import fleet.common.document.EditorEntity
import fleet.common.topology.ServiceEntity2
import fleet.common.topology.ServiceProvider2
import fleet.common.topology.TopologyEndpointEntity
import fleet.common.topology.impl.Implementation
import fleet.common.topology.impl.ImplementationContainer
import fleet.common.user.UserEntity
import fleet.frontend.FrontendPlugin
import fleet.frontend.code.daemon.DocumentDaemonEntity
import fleet.frontend.document.DocumentMarkupEntity
import fleet.frontend.user.CurrentUserEntity
import fleet.kernel.Transactor
import fleet.kernel.plugins.PluginScope
import fleet.protocol.code.daemon.DaemonApi
import fleet.protocol.code.daemon.DaemonApiRemoteApiDescriptorImpl
import fleet.rpc.client.ClientId
import fleet.rpc.core.InstanceId
import fleet.util.UID
import kotlinx.coroutines.runBlocking
import kotlinx.serialization.json.JsonObject
import java.lang.reflect.Proxy
import java.util.concurrent.CopyOnWriteArrayList
import kotlin.test.Test
import kotlin.test.assertEquals

class QuickFixServerCommandTest {
  // Alt+Enter's "Populate switch" of clangd did nothing ("Quick fix action LspCommandAction is not run from here"): the
  // fix's action is a command that the server runs when the client sends it back, through the daemon of the document.
  @Test
  fun `a fix whose action is a server command sends it to the daemon of the editor's document`() {
    val kernel = Transactor()
    val sent = CopyOnWriteArrayList<DaemonApi.LspCommandAction>()
    val daemon = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(DaemonApi::class.java)) { _, method, args ->
      if (method.name == "executeLspCommand") sent.add(args[1] as DaemonApi.LspCommandAction).let { Unit }
      else error("not asked here: ${method.name}")
    } as DaemonApi
    lateinit var editor: EditorEntity
    kernel.changeBlocking {
      val endpoint = new(TopologyEndpointEntity) {
        it[TopologyEndpointEntity.routeAttr] = UID.random()
        it[TopologyEndpointEntity.processIdAttr] = ProcessId(UID.random())
        it[TopologyEndpointEntity.runningOnHostIdAttr] = HostId(UID.random())
        it[TopologyEndpointEntity.presentableNameAttr] = "clangd"
      }
      val providerId = ProviderId(UID.random())
      val provider = new(ServiceProvider2) {
        it[ServiceProvider2.ProviderPresentableNameAttr] = "clangd"
        it[ServiceProvider2.ProviderIdAttr] = providerId
        it[ServiceProvider2.EndpointAttr] = endpoint
      }
      val fqn = ApiFqn(DaemonApiRemoteApiDescriptorImpl.apiFqn)
      val serviceEntity = new(ServiceEntity2) {
        it[ServiceEntity2.ProviderAttr] = provider
        it[ServiceEntity2.InstanceIdAttr] = InstanceId("daemon")
        it[ServiceEntity2.ApiFqnAttr] = fqn
        it[ServiceEntity2.MetaJsonAttr] = JsonObject(emptyMap())
        it[ServiceEntity2.Provider2apiFqnIndexAttr] = providerId to fqn
      }
      new(ImplementationContainer) {
        it[ImplementationContainer.ServiceAttr] = serviceEntity
        it[ImplementationContainer.ImplAttr] = Implementation.Instance(daemon, DaemonApiRemoteApiDescriptorImpl, PluginScope(FrontendPlugin, kernel))
      }
      val document = new(DocumentEntity) {
        it[DocumentEntity.textAttr] = Text.makeText("int pick(Color c) {\n  switch (c) {\n  }\n}\n")
        it[DocumentEntity.writableAttr] = true
        it[DocumentEntity.editLogAttr] = new(EditLogEntity) { l -> l[EditLogEntity.editLogAttr] = EditLog.empty() }
        it[DocumentEntity.sharedAnchorStorageAttr] = AnchorStorage.empty()
      }
      val user = new(UserEntity::class) {
        userId = UserId(UID.random()); clientId = ClientId(UID.random()); username = "user"
        firstSeenUTC = 0L; lastSeenUTC = 0L; gone = false
      }
      new(CurrentUserEntity) { it[CurrentUserEntity.userAttr] = user; it[CurrentUserEntity.ProbeAttr] = 0 }
      editor = new(EditorEntity::class) { this.document = document; this.user = user; visible = true; focused = true }
      // the daemon of the document, as the frontend makes one for each daemon service of the document
      new(DocumentDaemonEntity) {
        it[DocumentComponentEntity.documentAttr] = document
        it[DocumentMarkupEntity.LayerAttr] = 0
        it[DocumentMarkupEntity.DebugNameAttr] = "clangd"
        it[DocumentDaemonEntity.LastNoveltyAttr] = 0L
        it[DocumentDaemonEntity.DocumentTimestampOfLastNoveltyAttr] = 0L
        it[DocumentDaemonEntity.FinishedAttr] = false
        it[DocumentDaemonEntity.DaemonServiceProviderAttr] = provider
      }
    }
    // clangd's "Populate switch": its command, the arguments as the daemon hands them on
    val command = DaemonApi.LspCommandAction("clangd.applyTweak", listOf("""{"tweakID":"PopulateSwitch"}"""))
    runBlocking(kernel) { runQuickFixActions(listOf(command), editor, PluginScope(FrontendPlugin, kernel)) }
    kernel.close()
    assertEquals(listOf(command), sent)
  }
}
