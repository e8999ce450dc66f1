package fleet.frontend.filetree

import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.ImageComposeScene
import androidx.compose.ui.scene.LaunchCommand
import androidx.compose.ui.scene.LocalLaunchCommandSendChannel
import androidx.compose.ui.scene.runLaunchCommands
import com.jetbrains.rhizomedb.ChangeScope
import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.asOf
import elnovia.ElnoviaContext
import elnovia.ui.core.FocusNode
import elnovia.ui.core.withFocusNode
import fleet.api.FileInfo
import fleet.api.FileType
import fleet.api.FsApi
import fleet.api.FsApiRemoteApiDescriptorImpl
import fleet.api.FsInfo
import fleet.api.HostId
import fleet.api.LocalFsApi
import fleet.api.LocalWatchApi
import fleet.api.Os
import fleet.api.ProtocolPath
import fleet.api.WatchApi
import fleet.api.WatchApiRemoteApiDescriptorImpl
import fleet.api.topology.ApiFqn
import fleet.api.topology.ProcessId
import fleet.api.topology.ProviderId
import fleet.common.FsService
import fleet.common.topology.HostEntity
import fleet.common.topology.ServiceEntity2
import fleet.common.topology.ServiceProvider2
import fleet.common.topology.ServiceProviderEntity
import fleet.common.topology.TopologyEndpointEntity
import fleet.common.topology.impl.Implementation
import fleet.common.topology.impl.ImplementationContainer
import fleet.common.topology.servingHostKey
import fleet.frontend.LocalPluginScope
import fleet.frontend.filetree.chooser.FileDialogEntity
import fleet.frontend.filetree.chooser.FileDialogHistory
import fleet.frontend.filetree.chooser.FileDialogKey
import fleet.frontend.filetree.chooser.History
import fleet.frontend.filetree.chooser.getOrCreateFileDialogSettings
import fleet.frontend.filetree.fsentry.internal.FSDirectory
import fleet.frontend.filetree.fsentry.internal.FSEntry
import fleet.frontend.filetree.fsentry.internal.createOrUpdateChild
import fleet.frontend.filetree.fsentry.internal.ensureFSRoot
import fleet.frontend.layout.DialogEntity
import fleet.frontend.ui.db.withKernel
import fleet.kernel.KernelContextElement
import fleet.kernel.Transactor
import fleet.kernel.change
import fleet.kernel.plugins.PluginScope
import fleet.kernel.queryAsFlow
import fleet.rpc.RemoteApi
import fleet.rpc.RemoteApiDescriptor
import fleet.rpc.core.InstanceId
import fleet.util.UID
import java.util.Collections
import javax.swing.SwingUtilities
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonObject

class TypedPathTargetStaysTest {
  // A path typed into the file dialog's path field (/a1/b2/c3 from /m5, n4 marked) lost its last folder: the field
  // flipped between /a1/b2/c3 and /a1/b2/ for seconds, or stayed at /a1/b2/. The typing's change moves the dialog to b2
  // with c3 its target; the tree of b2, first shown, reported its empty cursor as a move, and the tree of m5, shown until
  // the window took in the change, lost its cursor to the target it could not show and reported that. Each report set
  // the target, whose path the field shows.
  @Test
  fun `the folder a typed path leads to stays the dialog's target while its tree comes`() {
    val kernel = Transactor()
    val previousDefault = Transactor.processDefault
    // the view's callbacks read the kernel's last state, as in the program
    Transactor.processDefault = kernel
    val scope = CoroutineScope(KernelContextElement(kernel) + Dispatchers.Default + SupervisorJob())
    try {
      val pluginScope = PluginScope(FilesTreePlugin, scope.coroutineContext)
      lateinit var m5: FSDirectory
      lateinit var b2: FSDirectory
      lateinit var c3: FSEntry
      val dialog = runBlocking(scope.coroutineContext) {
        change {
          val host = HostId(UID.random())
          val provider = filesystem(host, scope)
          val fs = fleet.common.topology.Filesystem(provider)
          val root = ensureFSRoot(host, ProtocolPath.of("/", Os.Linux).root, true)
          m5 = createOrUpdateChild(fs, FileInfo("m5", FileType.Directory), root) as FSDirectory
          val n4 = createOrUpdateChild(fs, FileInfo("n4", FileType.Directory), m5)
          val a1 = createOrUpdateChild(fs, FileInfo("a1", FileType.Directory), root) as FSDirectory
          b2 = createOrUpdateChild(fs, FileInfo("b2", FileType.Directory), a1) as FSDirectory
          c3 = createOrUpdateChild(fs, FileInfo("c3", FileType.Directory), b2)
          val history = new(FileDialogHistory) {
            it[FileDialogHistory.HostIdAttr] = host
            it[FileDialogHistory.FsProviderAttr] = provider
            it[FileDialogHistory.HistoryAttr] = History.create<FSDirectory>(m5)
          }
          val settings = getOrCreateFileDialogSettings()
          // the dialog in m5 with n4 marked (as after /m5/n4 typed)
          val data = new(FileDialogEntity) {
            it[FileDialogEntity.NewFileAttr] = false
            it[FileDialogEntity.HistoryAttr] = history
            it[FileDialogEntity.SettingsAttr] = settings
            it[FileDialogEntity.UnderSharedRootsOnlyAttr] = false
            it[FileDialogEntity.ConfirmNameAttr] = "Open"
            it[FileDialogEntity.AllowFileAttr] = true
            it[FileDialogEntity.AllowFolderAttr] = true
            it[FileDialogEntity.TargetEntryAttr] = n4
          }
          @Suppress("UNCHECKED_CAST")
          new(DialogEntity::class) {
            val created = this as DialogEntity<FileDialogEntity>
            created.key = FileDialogKey
            created.userEntity = data
          } as DialogEntity<FileDialogEntity>
        }
      }
      // the targets the dialog has from the typing on
      val targets = Collections.synchronizedList(ArrayList<Entity?>())
      val typed = booleanArrayOf(false)
      scope.launch { queryAsFlow { dialog.userEntity.targetEntry }.collect { if (typed[0]) targets += it } }
      // the jobs of the view (the dialog's collector of tree and target updates) run in the kernel's context
      val launches = Channel<LaunchCommand>(Channel.UNLIMITED)
      scope.runLaunchCommands(launches)
      lateinit var scene: ImageComposeScene
      fun frames() = repeat(10) { Thread.sleep(50); SwingUtilities.invokeAndWait { asOf(kernel.lastKnownDb) { scene.render() } } }
      SwingUtilities.invokeAndWait {
        scene = ImageComposeScene(600, 600)
        scene.setContent {
          CompositionLocalProvider(LocalPluginScope provides pluginScope) {
            ElnoviaContext.Root.withFocusNode(FocusNode.Root("root", "test", isFocused = { true })) { root ->
              root.withKernel(kernel) {
                CompositionLocalProvider(LocalLaunchCommandSendChannel provides launches) { fileDialog(dialog) }
              }
            }
          }
        }
      }
      frames()
      frames()
      SwingUtilities.invokeAndWait {
        val before = kernel.lastKnownDb
        // /a1/b2/c3 typed: the completion's change, as the path field's collector makes it
        typed[0] = true
        runBlocking(scope.coroutineContext) { change(FileDialogViewComboboxClosure5x2x1x1x1x4("c3", dialog.userEntity, c3, b2, m5)) }
        // frames of the window before it takes in the change (it follows the kernel on this thread)
        repeat(10) { Thread.sleep(50); asOf(before) { scene.render() } }
      }
      frames()
      frames()
      val path = runBlocking(scope.coroutineContext) { change { dialog.userEntity.pathText() } }
      SwingUtilities.invokeAndWait { scene.close() }
      assertEquals(listOf<Entity?>(c3) to "/a1/b2/c3", targets.toList() to path, "the dialog's targets and the field's path")
    }
    finally {
      scope.cancel()
      Transactor.processDefault = previousDefault
    }
  }

  // the host's file system, as the in-process daemon serves it
  private fun ChangeScope.filesystem(host: HostId, scope: CoroutineScope): ServiceProvider2 {
    val endpoint = new(TopologyEndpointEntity) {
      it[TopologyEndpointEntity.routeAttr] = UID.random()
      it[TopologyEndpointEntity.processIdAttr] = ProcessId(UID.random())
      it[TopologyEndpointEntity.runningOnHostIdAttr] = host
      it[TopologyEndpointEntity.presentableNameAttr] = "Fs"
    }
    val providerId = ProviderId(UID.random())
    val provider = new(ServiceProvider2) {
      it[ServiceProvider2.ProviderPresentableNameAttr] = "Fs"
      it[ServiceProvider2.ProviderIdAttr] = providerId
      it[ServiceProvider2.EndpointAttr] = endpoint
      it[ServiceProvider2.MetaAttr] = mapOf(servingHostKey.key to Json.encodeToJsonElement(servingHostKey.valueSerializer, host))
    }
    val info = Json.encodeToJsonElement(FsInfo.serializer(), FsInfo(Os.Linux, listOf(ProtocolPath.of("/", Os.Linux).root))) as JsonObject
    val fs = service(provider, providerId, FsApiRemoteApiDescriptorImpl, LocalFsApi() as FsApi, scope, info)
    service(provider, providerId, WatchApiRemoteApiDescriptorImpl, LocalWatchApi(scope) as WatchApi, scope, JsonObject(emptyMap()))
    val hostEntity = new(HostEntity) { it[HostEntity.HostIdAttr] = host }
    val legacyProvider = new(ServiceProviderEntity::class) {
      processId = UID.random()
      presentableName = "Fs"
      route = endpoint.route
      sourceOfTruth = endpoint
      this.host = hostEntity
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
    return provider
  }

  private fun <T : RemoteApi<*>> ChangeScope.service(provider: ServiceProvider2, providerId: ProviderId, descriptor: RemoteApiDescriptor<T>,
                                                    impl: T, scope: CoroutineScope, meta: JsonObject): ServiceEntity2 {
    val fqn = ApiFqn(descriptor.apiFqn)
    val service = new(ServiceEntity2) {
      it[ServiceEntity2.ProviderAttr] = provider
      it[ServiceEntity2.InstanceIdAttr] = InstanceId(descriptor.apiFqn)
      it[ServiceEntity2.ApiFqnAttr] = fqn
      it[ServiceEntity2.MetaJsonAttr] = meta
      it[ServiceEntity2.Provider2apiFqnIndexAttr] = providerId to fqn
    }
    new(ImplementationContainer) {
      it[ImplementationContainer.ServiceAttr] = service
      it[ImplementationContainer.ImplAttr] = Implementation.Instance(impl, descriptor, scope)
    }
    return service
  }
}
