package fleet.frontend.filetree

import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.ImageComposeScene
import androidx.compose.ui.InternalComposeUiApi
import androidx.compose.foundation.focusGroup
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.input.key.KeyEventType
import fleet.frontend.filetree.chooser.currentDirectory
import fleet.frontend.filetree.fsentry.internal.reifyFsEntry
import fleet.frontend.filetree.fsentry.internal.FilesTreeSettings
import fleet.frontend.filetree.fsentry.internal.fetchDirectory
import fleet.frontend.filetree.fsentry.internal.reconcileChildren
import fleet.util.serialization.SerializableRegex
import java.nio.file.Files
import androidx.compose.ui.scene.LaunchCommand
import androidx.compose.ui.scene.LocalLaunchCommandSendChannel
import androidx.compose.ui.scene.runLaunchCommands
import com.jetbrains.rhizomedb.ChangeScope
import com.jetbrains.rhizomedb.asOf
import elnovia.ElnoviaContext
import elnovia.ui.core.FocusNode
import elnovia.ui.core.withFocusNode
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
import fleet.frontend.layout.DialogEntity
import fleet.frontend.ui.db.withKernel
import fleet.kernel.KernelContextElement
import fleet.kernel.Transactor
import fleet.kernel.change
import fleet.kernel.plugins.PluginScope
import fleet.rpc.RemoteApi
import fleet.rpc.RemoteApiDescriptor
import fleet.rpc.core.InstanceId
import fleet.util.UID
import javax.swing.SwingUtilities
import kotlin.test.Test
import kotlin.test.assertEquals
import elnovia.model.Action
import elnovia.model.ActionId
import elnovia.model.CommonTrigger
import elnovia.model.Propagate
import elnovia.ui.withModifier
import fleet.compose.foundation.contextActions
import java.util.concurrent.CopyOnWriteArrayList
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.runBlocking
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonObject

class PathFieldEnterConfirmsDialogTest {
  // In the file dialog, with no completion list open, Down and Up in the path field moved the cursor of the tree below (and
  // the dialog's target with it) and Enter confirmed the tree's marked row (a folder marked was entered): our treeView put
  // its list actions into the place it shares with the field. In the first commit the tree is a focus target of its own,
  // and Enter in the path field confirms the dialog (FileDialogTopConfirmAction, ConfirmDialog).
  @OptIn(InternalComposeUiApi::class)
  @Test
  fun `Down then Enter in the path field with no list confirm the dialog`() {
    assertEquals(listOf("b2/null"), confirmedAfterKeys { send ->
      send(KeyEvent(Key.DirectionDown, KeyEventType.KeyDown))
    }, "the dialog confirmed (its folder/its target)")
  }

  // Open…, a folder's path typed into the path field and Enter right after it opened the folder the dialog was in before
  // (the home folder, or the workspace's own) or nothing: Enter confirmed the dialog before the completion request of the
  // last keys had moved it to the path typed.
  @OptIn(InternalComposeUiApi::class)
  @Test
  fun `Enter right after a path typed confirms the dialog at that path`() {
    fun typed(c: Char) = KeyEvent(Key.A, KeyEventType.KeyDown, codePoint = c.code, nativeEvent = java.awt.event.KeyEvent(
      java.awt.Canvas(), java.awt.event.KeyEvent.KEY_TYPED, 0L, 0, java.awt.event.KeyEvent.VK_UNDEFINED, c))
    assertEquals(listOf("b2/cx"), confirmedAfterKeys { send ->
      // cx typed after b2's path and Enter at once
      for (c in "cx") send(typed(c))
    }, "the dialog confirmed (its folder/its target)")
  }

  // The dialog in b2 (holding c3 and cx) with the focus in its path field; [keys] and Enter sent at once on the UI thread:
  // what the dialog's confirm was asked for (its folder/its target)
  @OptIn(InternalComposeUiApi::class)
  private fun confirmedAfterKeys(keys: ((KeyEvent) -> Unit) -> Unit): List<String> {
    val dir = Files.createTempDirectory("path-field-enter")
    for (name in listOf("c3", "cx")) Files.createDirectories(dir.resolve("b2").resolve(name))
    val kernel = Transactor()
    val previousDefault = Transactor.processDefault
    Transactor.processDefault = kernel
    val scope = CoroutineScope(KernelContextElement(kernel) + Dispatchers.Default + SupervisorJob())
    try {
      val pluginScope = PluginScope(FilesTreePlugin, scope.coroutineContext)
      val dialog = runBlocking(scope.coroutineContext) {
        val host = HostId(UID.random())
        lateinit var provider: ServiceProvider2
        change { provider = filesystem(host, scope) }
        val fs = fleet.common.topology.Filesystem(provider)
        val b2Path = ProtocolPath.of(dir.resolve("b2").toString(), Os.Linux)
        val b2 = reifyFsEntry(fs, b2Path, true) as FSDirectory
        // its entries, as the file system workers list them for the tree
        val listed = fetchDirectory(LocalFsApi(), b2, b2Path).getOrNull()!!
        change { reconcileChildren(fs, b2, b2Path, FilesTreeSettings(false, SerializableRegex("^$")), listed) }
        change {
          val history = new(FileDialogHistory) {
            it[FileDialogHistory.HostIdAttr] = host
            it[FileDialogHistory.FsProviderAttr] = provider
            it[FileDialogHistory.HistoryAttr] = History.create<FSDirectory>(b2)
          }
          val settings = getOrCreateFileDialogSettings()
          val data = new(FileDialogEntity) {
            it[FileDialogEntity.NewFileAttr] = false
            it[FileDialogEntity.HistoryAttr] = history
            it[FileDialogEntity.SettingsAttr] = settings
            it[FileDialogEntity.UnderSharedRootsOnlyAttr] = false
            it[FileDialogEntity.ConfirmNameAttr] = "Select"
            it[FileDialogEntity.AllowFileAttr] = false
            it[FileDialogEntity.AllowFolderAttr] = true
          }
          @Suppress("UNCHECKED_CAST")
          new(DialogEntity::class) {
            val created = this as DialogEntity<FileDialogEntity>
            created.key = FileDialogKey
            created.userEntity = data
          } as DialogEntity<FileDialogEntity>
        }
      }
      fun <T> now(read: () -> T): T = runBlocking(scope.coroutineContext) { change { read() } }
      val launches = Channel<LaunchCommand>(Channel.UNLIMITED)
      scope.runLaunchCommands(launches)
      lateinit var scene: ImageComposeScene
      // focus entering the dialog goes to the path field, as when the window shows it
      val field = FocusRequester()
      // the dialog's confirm (the dialog view's, on ConfirmDialog): the folder and the target it confirms
      val confirmed = CopyOnWriteArrayList<String>()
      val confirmDialog = Action(ActionId("test/confirm-dialog"), "Confirm Dialog", triggers = setOf(CommonTrigger.ConfirmDialog)) { _, _ ->
        confirmed += now { "${dialog.userEntity.currentDirectory()?.name}/${dialog.userEntity.targetEntry?.name}" }
        Propagate.STOP
      }
      fun frame() = SwingUtilities.invokeAndWait { asOf(kernel.lastKnownDb) { scene.render() } }
      fun until(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 20_000
        while (!condition() && System.currentTimeMillis() < end) { Thread.sleep(50); frame() }
      }
      SwingUtilities.invokeAndWait {
        scene = ImageComposeScene(600, 600)
        scene.setContent {
          CompositionLocalProvider(LocalPluginScope provides pluginScope) {
            ElnoviaContext.Root.withFocusNode(FocusNode.Root("root", "test", isFocused = { true })) { root ->
              root.withKernel(kernel) {
                val view = this
                CompositionLocalProvider(LocalLaunchCommandSendChannel provides launches) {
                  view.withModifier(Modifier.contextActions(confirmDialog)) {
                    androidx.compose.foundation.layout.Box(Modifier.focusRequester(field).focusGroup()) { view.fileDialog(dialog) }
                  }
                }
              }
            }
          }
        }
      }
      // the path field takes the focus as the dialog shows (…/b2/, no list), the tree lists c3 and cx
      until { var focused = false; SwingUtilities.invokeAndWait { focused = runCatching { field.requestFocus() }.isSuccess }; focused }
      repeat(3) { frame() }
      SwingUtilities.invokeAndWait {
        keys { scene.sendKeyEvent(it) }
        scene.sendKeyEvent(KeyEvent(Key.Enter, KeyEventType.KeyDown))
      }
      until { confirmed.isNotEmpty() || now { dialog.userEntity.currentDirectory()?.name } != "b2" }
      SwingUtilities.invokeAndWait { scene.close() }
      return confirmed.toList()
    }
    finally {
      scope.cancel()
      Transactor.processDefault = previousDefault
      dir.toFile().deleteRecursively()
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
