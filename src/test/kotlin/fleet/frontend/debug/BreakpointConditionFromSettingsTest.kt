package fleet.frontend.debug

import andel.AnchorStorage
import andel.EditLog
import andel.operation.Sticky
import andel.text.Text
import com.jetbrains.rhizomedb.byEntityType
import fleet.api.FileAddress
import fleet.api.HostId
import fleet.api.ProtocolPath
import fleet.api.Root
import fleet.api.UserId
import fleet.api.workspace.DocumentLocation
import fleet.bundles.PluginName
import fleet.common.debug.DebugBreakpointEntity
import fleet.common.document.DocumentEntity
import fleet.common.document.EditLogEntity
import fleet.common.document.createCodeProfileEntity
import fleet.common.document.createSharedAnchor
import fleet.common.user.UserEntity
import fleet.frontend.FrontendPlugin
import fleet.frontend.editor.createEditor
import fleet.frontend.user.CurrentUserEntity
import fleet.kernel.KernelContextElement
import fleet.kernel.Transactor
import fleet.kernel.change
import fleet.kernel.plugins.LoadedPluginEntity
import fleet.kernel.plugins.PluginScope
import fleet.kernel.plugins.PluginSource
import fleet.kernel.plugins.loadPlugins
import fleet.kernel.shared
import fleet.protocol.debug.DebugBreakpointId
import fleet.protocol.debug.LineBreakpoint
import fleet.rpc.client.ClientId
import fleet.util.UID
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeoutOrNull

class BreakpointConditionFromSettingsTest {
  // "i == 3" typed in a breakpoint's settings (Open Breakpoint Settings): the debug session stopped at every pass of
  // the loop, for the breakpoint never had the condition that the adapter is sent.
  @Test
  fun `the text of a breakpoint's settings is its condition`(): Unit = runBlocking(KernelContextElement(Transactor())) {
    val plugins = SupervisorJob()
    loadPlugins(CoroutineScope(coroutineContext + plugins), listOf(DebugPlugin()))
    val file = FileAddress(HostId(UID.random()), ProtocolPath(Root.Unix, listOf("ws", "src", "main.rs")))
    val breakpoint = change {
      // the frontend's scope, in which editors are made
      new(LoadedPluginEntity) {
        it[LoadedPluginEntity.pluginNameAttr] = PluginName("frontend")
        it[LoadedPluginEntity.pluginSourceAttr] = PluginSource.BUNDLED
        it[LoadedPluginEntity.keyAttr] = FrontendPlugin
        it[LoadedPluginEntity.scopeAttr] = PluginScope(FrontendPlugin, coroutineContext + plugins)
      }
      val user = new(UserEntity::class) {
        userId = UserId(UID.random()); clientId = ClientId(UID.random()); username = "user"
        firstSeenUTC = 0L; lastSeenUTC = 0L; gone = false
      }
      new(CurrentUserEntity) { it[CurrentUserEntity.userAttr] = user; it[CurrentUserEntity.ProbeAttr] = 0 }
      val document = new(DocumentEntity) {
        it[DocumentEntity.textAttr] = Text.makeText("for i in 0..6 {\n  let s = square(i);\n}\n")
        it[DocumentEntity.writableAttr] = true
        it[DocumentEntity.editLogAttr] = new(EditLogEntity) { log -> log[EditLogEntity.editLogAttr] = EditLog.empty() }
        it[DocumentEntity.sharedAnchorStorageAttr] = AnchorStorage.empty()
      }
      createCodeProfileEntity(document, DocumentLocation(file, true))
      // F9 on line 2, then Open Breakpoint Settings there
      val (breakpoint, anchor) = shared {
        val offsetAnchor = createSharedAnchor(document, 34L, Sticky.LEFT)
        val breakpoint = DebugBreakpointEntity(LineBreakpoint(DebugBreakpointId(UID.random()), file, 1), file)
        DebugActionsToggleDebugBreakpointActionClosure1x1x1x1x2x1x1(document, breakpoint, offsetAnchor)(this)
        breakpoint to byEntityType(fleet.common.debug.DebugBreakpointAnchorEntity::class).single()
      }
      DebugActionsOpenDebugBreakpointSettingsActionClosure1x1x1x1x1x1(anchor, createEditor(document, emptyList()), 34L)(this)
      breakpoint
    }
    // "i == 3" typed in its prompt
    change {
      val prompt = byEntityType(BreakpointSettingsInterlineEntity::class).single().promptDocumentEntity
      prompt[DocumentEntity.textAttr] = Text.makeText("i == 3")
    }
    val condition = withTimeoutOrNull(5000) {
      while (breakpoint.debugBreakpoint.unwrap().condition == null) delay(20)
      breakpoint.debugBreakpoint.unwrap().condition
    }
    plugins.cancel()
    assertEquals("i == 3", condition)
  }
}
