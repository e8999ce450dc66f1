package fleet.frontend.lang.symbols

import andel.AnchorStorage
import andel.EditLog
import andel.text.Text
import andel.text.TextRange
import com.jetbrains.rhizomedb.impl.LegacySchemas
import fleet.api.FileAddress
import fleet.api.HostId
import fleet.api.Os
import fleet.api.ProjectRootStatus
import fleet.api.ProtocolPath
import fleet.api.SymbolLocation
import fleet.api.UserId
import fleet.api.topology.ApiFqn
import fleet.api.topology.ProcessId
import fleet.api.topology.ProviderId
import fleet.common.ProjectRootsHookService
import fleet.common.document.DocumentEntity
import fleet.common.document.EditLogEntity
import fleet.common.document.EditorEntity
import fleet.common.fs.ConfiguratorId
import fleet.common.fs.SharedProjectRootStatusEntity
import fleet.common.fs.markProjectRoot
import fleet.common.services.DocumentServiceInfoEntity
import fleet.common.topology.HostEntity
import fleet.common.topology.ServiceEntity2
import fleet.common.topology.ServiceProvider2
import fleet.common.topology.ServiceProviderEntity
import fleet.common.topology.TopologyEndpointEntity
import fleet.common.topology.impl.Implementation
import fleet.common.topology.impl.ImplementationContainer
import fleet.common.user.UserEntity
import fleet.frontend.FrontendPlugin
import fleet.kernel.KernelContextElement
import fleet.kernel.Transactor
import fleet.kernel.plugins.PluginScope
import fleet.kernel.shared
import fleet.protocol.code.symbols.FindSymbolApi
import fleet.protocol.code.symbols.FindSymbolApiRemoteApiDescriptorImpl
import fleet.protocol.code.symbols.WorkspaceSymbol
import fleet.rpc.client.ClientId
import fleet.rpc.core.InstanceId
import fleet.util.UID
import java.lang.reflect.Proxy
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.serialization.json.JsonObject

class FileSymbolsOfLanguageServerTest {
  // File Symbols in a C file said "No symbols found": the C part presents no node of its syntax, and the symbols of the
  // file that clangd knows (documentSymbol, through the workspace's FindSymbolApi.findSymbolsInDocument) were not asked.
  @Test
  fun `File Symbols lists the symbols that the file's language server finds in it`() {
    LegacySchemas.typeOf(ProjectRootsHookService::class)
    val kernel = Transactor()
    val file = FileAddress(HostId(UID.random()), ProtocolPath.of("/ws/util.c", Os.Linux))
    // clangd's answer as the workspace's LspFindSymbolApi gives it: each function at its range
    val clangd = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(FindSymbolApi::class.java)) { _, method, _ ->
      if (method.name == "findSymbolsInDocument") listOf(WorkspaceSymbol("add_twice", "int (int)", location = SymbolLocation(file, TextRange(0, 38))),
                                                          WorkspaceSymbol("scale", "int (int, int)", location = SymbolLocation(file, TextRange(40, 80))))
      else error("not asked here: ${method.name}")
    } as FindSymbolApi
    lateinit var editor: EditorEntity
    kernel.changeBlocking {
      val document = new(DocumentEntity) {
        it[DocumentEntity.textAttr] = Text.makeText("int add_twice(int a) {\n  return a + a;\n}\n\nint scale(int a, int k) {\n  return a * k;\n}\n")
        it[DocumentEntity.writableAttr] = true
        it[DocumentEntity.editLogAttr] = new(EditLogEntity) { l -> l[EditLogEntity.editLogAttr] = EditLog.empty() }
        it[DocumentEntity.sharedAnchorStorageAttr] = AnchorStorage.empty()
      }
      val user = new(UserEntity::class) {
        userId = UserId(UID.random()); clientId = ClientId(UID.random()); username = "user"; firstSeenUTC = 0L; lastSeenUTC = 0L; gone = false
      }
      editor = new(EditorEntity::class) { this.document = document; this.user = user; visible = true; focused = true }
      shared {
        // clangd's services on the workspace's endpoint, its FindSymbolApi served here by the answer above
        val endpoint = new(TopologyEndpointEntity) {
          it[TopologyEndpointEntity.routeAttr] = UID.random()
          it[TopologyEndpointEntity.processIdAttr] = ProcessId(UID.random())
          it[TopologyEndpointEntity.runningOnHostIdAttr] = file.hostId
          it[TopologyEndpointEntity.presentableNameAttr] = "clangd"
        }
        val providerId = ProviderId(UID.random())
        val provider = new(ServiceProvider2) {
          it[ServiceProvider2.ProviderPresentableNameAttr] = "clangd"
          it[ServiceProvider2.ProviderIdAttr] = providerId
          it[ServiceProvider2.EndpointAttr] = endpoint
        }
        val fqn = ApiFqn(FindSymbolApiRemoteApiDescriptorImpl.apiFqn)
        val service = new(ServiceEntity2) {
          it[ServiceEntity2.ProviderAttr] = provider
          it[ServiceEntity2.InstanceIdAttr] = InstanceId("find-symbol")
          it[ServiceEntity2.ApiFqnAttr] = fqn
          it[ServiceEntity2.MetaJsonAttr] = JsonObject(emptyMap())
          it[ServiceEntity2.Provider2apiFqnIndexAttr] = providerId to fqn
        }
        new(ImplementationContainer) {
          it[ImplementationContainer.ServiceAttr] = service
          it[ImplementationContainer.ImplAttr] = Implementation.Instance(clangd, FindSymbolApiRemoteApiDescriptorImpl, PluginScope(FrontendPlugin, kernel))
        }
        // the legacy provider of the document's services, with its project root ready
        val host = new(HostEntity) { it[HostEntity.hostIdAttr] = file.hostId }
        val legacyProvider = new(ServiceProviderEntity::class) {
          presentableName = "clangd"; route = UID.random(); processId = UID.random(); this.host = host; sourceOfTruth = endpoint
        }
        val hook = new(ProjectRootsHookService::class) { api = "fleet.api.ProjectRootsHookApi"; this.provider = legacyProvider }
        val root = markProjectRoot(null, FileAddress(file.hostId, ProtocolPath.of("/ws", Os.Linux)), "clangd", ConfiguratorId("Clang"))
        new(SharedProjectRootStatusEntity::class) { this.root = root; projectRootService = hook; status = ProjectRootStatus.Ready }
        DocumentServiceInfoEntity(document, legacyProvider, setOf(fqn.fqn), setOf(root))
      }
    }
    val result = runBlocking(KernelContextElement(kernel)) { GotoFileSymbolProvider(editor).search("", emptyMap(), 10).first() }
    kernel.close()
    val tree = (result.tree as? GotoFileSymbolsTree.Result)?.tree
    assertEquals(listOf("add_twice" to TextRange(0, 38), "scale" to TextRange(40, 80)), tree?.children?.map { it.name to it.range },
                 "File Symbols showed ${result.tree}")
  }
}
