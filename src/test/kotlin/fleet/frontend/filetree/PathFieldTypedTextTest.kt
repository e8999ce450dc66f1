package fleet.frontend.filetree

import elnovia.ReadScope
import elnovia.StateCell
import elnovia.Storage
import elnovia.model.components.TextInputData
import elnovia.ui.components.createTextInputData
import fleet.api.FileInfo
import fleet.api.FileType
import fleet.api.HostId
import fleet.api.Os
import fleet.api.ProtocolPath
import fleet.api.topology.ProcessId
import fleet.api.topology.ProviderId
import fleet.common.topology.Filesystem
import fleet.common.topology.ServiceProvider2
import fleet.common.topology.TopologyEndpointEntity
import fleet.frontend.filetree.chooser.FileDialogEntity
import fleet.frontend.filetree.chooser.FileDialogHistory
import fleet.frontend.filetree.chooser.History
import fleet.frontend.filetree.chooser.getOrCreateFileDialogSettings
import fleet.frontend.filetree.fsentry.internal.FSDirectory
import fleet.frontend.filetree.fsentry.internal.createOrUpdateChild
import fleet.frontend.filetree.fsentry.internal.ensureFSRoot
import fleet.kernel.KernelContextElement
import fleet.kernel.Transactor
import fleet.kernel.change
import fleet.kernel.plugins.PluginScope
import fleet.util.UID
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlinx.coroutines.runBlocking

class PathFieldTypedTextTest {
  private class VarCell(var value: TextInputData) : StateCell<TextInputData> {
    override fun ReadScope.read(): TextInputData = value
    override fun update(f: (TextInputData) -> TextInputData) {
      value = f(value)
    }
  }

  // A path typed into the file dialog's path field at 60 ms a key lost keys: the path that a text typed before led the
  // dialog to ("/top" for /top) came into the field after the keys typed since ("/w") and was put over them.
  // A path the dialog went to otherwise (Back, Up, the tree) still replaces the text.
  @Test
  fun `the path a typed text led the dialog to is not put over the keys typed since`(): Unit = runBlocking(KernelContextElement(Transactor())) {
    val scope = PluginScope(FilesTreePlugin, coroutineContext)
    val typedPathText = Storage<String>()
    val (dialog, root, top) = change {
      val host = HostId(UID.fromString("local"))
      val root = ensureFSRoot(host, ProtocolPath.of("/", Os.Linux).root, true)
      val top = createOrUpdateChild(Filesystem(ServiceProvider2(0)), FileInfo("top", FileType.Directory), root)
      val endpoint = new(TopologyEndpointEntity) {
        it[TopologyEndpointEntity.routeAttr] = UID.random()
        it[TopologyEndpointEntity.processIdAttr] = ProcessId(UID.random())
        it[TopologyEndpointEntity.runningOnHostIdAttr] = host
        it[TopologyEndpointEntity.presentableNameAttr] = "Fs"
      }
      val provider = new(ServiceProvider2) {
        it[ServiceProvider2.ProviderPresentableNameAttr] = "Fs"
        it[ServiceProvider2.ProviderIdAttr] = ProviderId(UID.random())
        it[ServiceProvider2.EndpointAttr] = endpoint
      }
      val history = new(FileDialogHistory) {
        it[FileDialogHistory.HostIdAttr] = host
        it[FileDialogHistory.FsProviderAttr] = provider
        it[FileDialogHistory.HistoryAttr] = History.create<FSDirectory>(root)
      }
      val settings = getOrCreateFileDialogSettings()
      val dialog = new(FileDialogEntity) {
        it[FileDialogEntity.NewFileAttr] = false
        it[FileDialogEntity.HistoryAttr] = history
        it[FileDialogEntity.SettingsAttr] = settings
        it[FileDialogEntity.UnderSharedRootsOnlyAttr] = false
        it[FileDialogEntity.ConfirmNameAttr] = "Open"
        it[FileDialogEntity.AllowFileAttr] = true
        it[FileDialogEntity.AllowFolderAttr] = true
      }
      Triple(dialog, root, top)
    }
    val input = VarCell(createTextInputData("/top/w", version = 1L))
    // the completion's change for "/top" typed, done while "/w" was typed after it
    change(FileDialogViewComboboxClosure5x2x1x1x1x4("top", dialog, top, root, root, typedPathText))
    FileDialogViewComboboxClosure2x1(change { dialog.pathText() }, input, scope, dialog, typedPathText)()
    assertEquals("/top/w", input.value.content)
    FileDialogViewComboboxClosure2x1("/", input, scope, dialog, typedPathText)()
    assertEquals("/", input.value.content)
  }
}
