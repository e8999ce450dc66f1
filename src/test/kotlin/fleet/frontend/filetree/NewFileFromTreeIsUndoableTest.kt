package fleet.frontend.filetree

import andel.undo.UndoGroupAttributes
import com.jetbrains.rhizomedb.ChangeScope
import fleet.api.FileAddress
import fleet.api.FileInfo
import fleet.api.FileType
import fleet.api.FsApi
import fleet.api.FsApiRemoteApiDescriptorImpl
import fleet.api.HostId
import fleet.api.LocalFsApi
import fleet.api.Os
import fleet.api.ProtocolPath
import fleet.api.UserId
import fleet.api.topology.ApiFqn
import fleet.api.topology.ProcessId
import fleet.api.topology.ProviderId
import fleet.api.workspace.document.UndoApi
import fleet.api.workspace.document.UndoApiRemoteApiDescriptorImpl
import fleet.common.FsService
import fleet.common.topology.ContractIndexEntry
import fleet.common.topology.ContractMatch
import fleet.common.topology.Filesystem
import fleet.common.topology.HostEntity
import fleet.common.topology.ServiceEntity2
import fleet.common.topology.ServiceProvider2
import fleet.common.topology.ServiceProviderEntity
import fleet.common.topology.TopologyEndpointEntity
import fleet.common.topology.servingHostKey
import fleet.common.topology.impl.Implementation
import fleet.common.topology.impl.ImplementationContainer
import fleet.common.user.UserEntity
import fleet.frontend.filetree.fsentry.internal.FSDirectory
import fleet.frontend.filetree.fsentry.internal.createOrUpdateChild
import fleet.frontend.filetree.fsentry.internal.ensureFSRoot
import fleet.frontend.layout.createWindow
import fleet.frontend.navigation.FileNavigationDispatcherEntity
import fleet.frontend.user.CurrentUserEntity
import fleet.kernel.KernelContextElement
import fleet.kernel.Transactor
import fleet.kernel.change
import fleet.rpc.RemoteApi
import fleet.rpc.RemoteApiDescriptor
import fleet.rpc.client.ClientId
import fleet.rpc.core.InstanceId
import fleet.util.UID
import java.lang.reflect.Proxy
import java.nio.file.Files
import java.nio.file.Path
import kotlin.io.path.isRegularFile
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertNotNull
import kotlin.test.assertNull
import kotlin.test.assertTrue
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonObject

class NewFileFromTreeIsUndoableTest {
  // New File… and New Folder… in the files tree made the file or folder straight through the file system, outside the
  // undo service's commands: Ctrl+Z in the tree then undid the file operation before it (a move put back).
  @Test
  fun `a file made from the tree's new file row is made in an undo command of its own`() {
    val dir = Files.createTempDirectory("newfile").toRealPath()
    val commands = typeIntoNewFileRow(dir, "made.txt")
    assertTrue(dir.resolve("made.txt").isRegularFile())
    assertEquals(listOf<String?>("Create File"), commands)
    dir.toFile().deleteRecursively()
  }

  // A name of several parts was refused ("a/b/c.txt is not a valid name").
  @Test
  fun `a name of several parts typed into the new file row makes the file in new folders`() {
    val dir = Files.createTempDirectory("newfile").toRealPath()
    typeIntoNewFileRow(dir, "a/b/c.txt")
    assertTrue(dir.resolve("a/b/c.txt").isRegularFile())
    dir.toFile().deleteRecursively()
  }

  // A folder that could not be made (here its parent is a file) was taken as made: its error was dropped.
  @Test
  fun `a folder that can't be made gives its error`() {
    val dir = Files.createTempDirectory("newfile").toRealPath()
    Files.createFile(dir.resolve("file"))
    typeIntoNewFileRow(dir, "") {
      val address = FileAddress(HostId(UID.fromString("local")), ProtocolPath.of(dir.resolve("file/sub").toString(), Os.Linux))
      assertNotNull(NewFileWorkspaceTreeItemCancelRenameClosure1x1(address)(this))
    }
    dir.toFile().deleteRecursively()
  }

  /** The tree's new file row in [dir], [name] typed and Enter (or [make] run on the row); gives the descriptions of the undo commands recorded. */
  private fun typeIntoNewFileRow(dir: Path, name: String,
                                 make: suspend CoroutineScope.(NewFileWorkspaceTreeItem) -> Unit = { assertNull(it.rename(name)) }): List<String?> =
    runBlocking(KernelContextElement(Transactor())) {
      val host = HostId(UID.fromString("local"))
      val commands = mutableListOf<String?>()
      val undoApi = UndoApiRemoteApiDescriptorImpl.clientStub { name, args ->
        if (name == "recordPatch") {
          commands += (args[2] as UndoGroupAttributes)[UndoGroupAttributes.description]
          (args[1] as Flow<*>).collect()
        }
        null
      }
      val scope = CoroutineScope(coroutineContext + Job())
      val item = change {
        val endpoint = new(TopologyEndpointEntity) {
          it[TopologyEndpointEntity.routeAttr] = UID.random()
          it[TopologyEndpointEntity.processIdAttr] = ProcessId(UID.random())
          it[TopologyEndpointEntity.runningOnHostIdAttr] = host
          it[TopologyEndpointEntity.presentableNameAttr] = "Workspace"
        }
        val providerId = ProviderId(UID.random())
        val provider = new(ServiceProvider2) {
          it[ServiceProvider2.ProviderPresentableNameAttr] = "Workspace"
          it[ServiceProvider2.ProviderIdAttr] = providerId
          it[ServiceProvider2.EndpointAttr] = endpoint
          it[ServiceProvider2.MetaAttr] = mapOf(servingHostKey.key to Json.encodeToJsonElement(HostId.serializer(), host))
        }
        val hostEntity = new(HostEntity) { it[HostEntity.HostIdAttr] = host }
        val legacyProvider = new(ServiceProviderEntity::class) {
          processId = UID.random()
          presentableName = "Workspace"
          route = endpoint.route
          sourceOfTruth = endpoint
          this.host = hostEntity
        }
        service(provider, providerId, UndoApiRemoteApiDescriptorImpl, undoApi as UndoApi, scope)
        val fs = service(provider, providerId, FsApiRemoteApiDescriptorImpl, LocalFsApi() as FsApi, scope)
        // The provider as the host's file system (no content storage: no history of contents).
        val index = new(ContractIndexEntry) { it[ContractIndexEntry.contractAttr] = Filesystem }
        new(ContractMatch) {
          it[ContractMatch.IndexEntryAttr] = index
          it[ContractMatch.ProviderAttr] = provider
          it[ContractMatch.InstanceAttr] = Filesystem(provider)
        }
        new(FsService::class) {
          api = FsApiRemoteApiDescriptorImpl.apiFqn
          this.provider = legacyProvider
          sourceOfTruth = fs
          os = Os.Linux
          servingHost = hostEntity
          caseSensitivity = true
          hostName = "host"
          roots = emptyList()
          userHome = null
          hostId = host
        }
        val user = new(UserEntity::class) {
          userId = UserId(UID.random()); clientId = ClientId(UID.random()); username = "user"
          firstSeenUTC = 0L; lastSeenUTC = 0L; gone = false
        }
        new(CurrentUserEntity) { it[CurrentUserEntity.userAttr] = user; it[CurrentUserEntity.ProbeAttr] = 0 }
        // The tree's entries down to the folder that New File… was chosen on.
        val treeFs = Filesystem(ServiceProvider2(0))
        var folder: FSDirectory = ensureFSRoot(host, ProtocolPath.of("/", Os.Linux).root, true)
        for (name in ProtocolPath.of(dir.toString(), Os.Linux).components) {
          folder = createOrUpdateChild(treeFs, FileInfo(name, FileType.Directory), folder) as FSDirectory
        }
        val treeRoot = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(WorkspaceTreeRoot::class.java)) { proxy, method, args ->
          when (method.name) {
            "hashCode" -> 0
            "equals" -> proxy === args[0]
            else -> false.takeIf { method.returnType == Boolean::class.javaPrimitiveType }
          }
        } as WorkspaceTreeRoot
        val row = new(NewFileInTreeEntity) {
          it[NewFileInTreeEntity.ParentAttr] = folder
          it[NewFileInTreeEntity.HostIdAttr] = host
          it[NewFileInTreeEntity.OsAttr] = Os.Linux
          it[NewFileInTreeEntity.RootAttr] = treeRoot
          it[NewFileInTreeEntity.DirectoryAttr] = false
        }
        // Where the new file opens.
        new(FileNavigationDispatcherEntity) {
          it[FileNavigationDispatcherEntity.priorityAttr] = 0
          it[FileNavigationDispatcherEntity.dispatcherAttr] = { null }
        }
        createWindow()
        NewFileWorkspaceTreeItem(row, false, null, treeRoot)
      }
      withTimeout(20_000) { make(item) }
      scope.coroutineContext[Job]!!.cancel()
      commands
    }

  private fun <T : RemoteApi<*>> ChangeScope.service(provider: ServiceProvider2, providerId: ProviderId,
                                                    descriptor: RemoteApiDescriptor<T>, impl: T, scope: CoroutineScope): ServiceEntity2 {
    val fqn = ApiFqn(descriptor.apiFqn)
    val service = new(ServiceEntity2) {
      it[ServiceEntity2.ProviderAttr] = provider
      it[ServiceEntity2.InstanceIdAttr] = InstanceId(descriptor.apiFqn)
      it[ServiceEntity2.ApiFqnAttr] = fqn
      it[ServiceEntity2.MetaJsonAttr] = JsonObject(emptyMap())
      it[ServiceEntity2.Provider2apiFqnIndexAttr] = providerId to fqn
    }
    new(ImplementationContainer) {
      it[ImplementationContainer.ServiceAttr] = service
      it[ImplementationContainer.ImplAttr] = Implementation.Instance(impl, descriptor, scope)
    }
    return service
  }
}
