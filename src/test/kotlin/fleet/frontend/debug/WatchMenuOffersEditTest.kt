package fleet.frontend.debug

import andel.AnchorStorage
import andel.text.Text
import androidx.compose.foundation.layout.Box
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.ImageComposeScene
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.pointer.PointerButton
import androidx.compose.ui.input.pointer.PointerEventType
import com.jetbrains.rhizomedb.asOf
import elnovia.ElnoviaContext
import elnovia.model.Action
import elnovia.model.ActionContext
import elnovia.model.ActionManager
import elnovia.model.CommonDataKeys
import elnovia.model.Propagate
import elnovia.model.Trigger
import elnovia.ui.core.FocusNode
import elnovia.ui.core.withFocusNode
import fleet.api.FileAddress
import fleet.api.HostId
import fleet.api.Os
import fleet.api.ProtocolPath
import fleet.api.SourcePosition
import fleet.common.debug.BoundDebugWatchEntity
import fleet.common.debug.ChildrenSyncState
import fleet.common.debug.DebugBackendService
import fleet.common.debug.DebugEntity
import fleet.common.debug.DebugSessionEntity
import fleet.common.debug.DebugStackEntity
import fleet.common.debug.DebugStackFrameEntity
import fleet.common.debug.DebugSuspensionEntity
import fleet.common.debug.DebugWatchEntity
import fleet.common.debug.createDebugSessionEntity
import fleet.common.document.DocumentEntity
import fleet.common.document.createEmptyEditLog
import fleet.common.run.api.RunNodeEntity
import fleet.compose.foundation.focusData
import fleet.frontend.LocalPluginScope
import fleet.frontend.ui.db.LocalDurableCells
import fleet.frontend.navigation.ViewEntity
import fleet.kernel.Transactor
import fleet.kernel.plugins.PluginScope
import fleet.kernel.shared
import fleet.protocol.debug.DebugSessionState
import fleet.protocol.debug.DebugStack
import fleet.protocol.debug.DebugStackFrame
import fleet.protocol.debug.DebugStackFrameId
import fleet.protocol.debug.DebugStackFramePresentation
import fleet.protocol.debug.DebugStackId
import fleet.protocol.debug.DebugStackPresentation
import fleet.protocol.debug.DebugSuspensionId
import fleet.protocol.debug.DebuggerId
import fleet.frontend.ui.triggers.DebugVarsActionIds
import fleet.util.UID
import javax.swing.SwingUtilities
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlinx.coroutines.Deferred
import kotlinx.serialization.json.JsonObject

class WatchMenuOffersEditTest {
  // A right click on a watch of the Variables pane showed Delete Watch alone: the first commit's Edit Watch needs the
  // pane's tree model (InternalDebugDataKeys.variablesTreeModel) in the context that the row's menu collects, and the
  // pane put it into the focus hierarchy only, where a row's collector does not look. The pane is composed here as the
  // Debug view composes it, with the stop's frame active and a watch bound to it; its first menu entry is chosen.
  @Test
  fun `the menu of a watch offers Edit Watch first`() {
    val kernel = Transactor()
    val position = SourcePosition(FileAddress(HostId(UID.random()), ProtocolPath.of("/ws/src/main.rs", Os.Linux)), 0)
    lateinit var tool: ViewEntity<*>
    lateinit var session: DebugSessionEntity
    kernel.changeBlocking {
      tool = new(ViewEntity::class) {}
      session = shared { createDebugSessionEntity(DebuggerId("LLDB"), RunNodeEntity("rs"), JsonObject(emptyMap())) }
      val backend = new(DebugBackendService::class) {}
      val suspension = DebugSuspensionEntity(DebugSessionState.Suspended(DebugSuspensionId(UID.random())), session, backend)
      val stack = DebugStackEntity(suspension, 0, DebugStack(DebugStackPresentation("Thread #1", null, null, null), DebugStackId(UID.random())))
      val frame = DebugStackFrameEntity(0, DebugStackFrame(DebugStackFrameId(UID.random()), position, DebugStackFramePresentation("main", null, null, null)), stack)
      val document = shared {
        DocumentEntity.new {
          it[DocumentEntity.textAttr] = Text.fromString("fn main() {}")
          it[DocumentEntity.writableAttr] = true
          it[DocumentEntity.editLogAttr] = createEmptyEditLog()
          it[DocumentEntity.sharedAnchorStorageAttr] = AnchorStorage.empty()
        }
      }
      newActiveDebugFrameEntity(tool to session, frame, document, position)
      shared {
        val watch = BoundDebugWatchEntity(DebugWatchEntity(backend, DebuggerId("LLDB")).also { it[DebugWatchEntity.expressionAttr] = "i + 1" }, frame)
        watch[DebugEntity.childrenSyncStateAttr] = ChildrenSyncState.Fetched
      }
    }
    // the window's action manager, which performs what a menu entry names
    val performed = ArrayList<String>()
    val manager = object : ActionManager {
      override fun performActionImpl(actionContext: ActionContext, triggers: Set<Trigger>): Pair<Propagate, Deferred<Unit>?> = Propagate.CONTINUE to null
      override fun performActionImpl(actionContext: ActionContext, action: Action): Pair<Propagate, Deferred<Unit>?> {
        performed += action.identifier.toString()
        return Propagate.STOP to null
      }
    }
    lateinit var scene: ImageComposeScene
    fun frames() = repeat(5) { Thread.sleep(50); SwingUtilities.invokeAndWait { asOf(kernel.lastKnownDb) { scene.render() } } }
    fun click(x: Float, y: Float, button: PointerButton) = SwingUtilities.invokeAndWait {
      asOf(kernel.lastKnownDb) {
        scene.sendPointerEvent(PointerEventType.Press, Offset(x, y), button = button)
        scene.sendPointerEvent(PointerEventType.Release, Offset(x, y), button = button)
      }
    }
    SwingUtilities.invokeAndWait {
      asOf(kernel.lastKnownDb) {
        scene = ImageComposeScene(400, 300)
        scene.setContent {
          CompositionLocalProvider(LocalPluginScope provides PluginScope(DebugPlugin, kernel), LocalDurableCells provides HashMap()) {
            ElnoviaContext.Root.withFocusNode(FocusNode.Root("root", "test", isFocused = { true })) {
              Box(Modifier.focusData { put(CommonDataKeys.actionManager, manager) }) { it.VariablesView(tool, session) }
            }
          }
        }
        scene.render()
      }
    }
    frames()
    // a right click on the watch's row, then a click on the first entry of its menu
    click(60f, 52f, PointerButton.Secondary)
    frames()
    click(90f, 66f, PointerButton.Primary)
    frames()
    SwingUtilities.invokeAndWait { scene.close() }
    kernel.close()
    assertEquals(listOf(DebugVarsActionIds.EditWatch.id.toString()), performed, "the action of the menu's first entry")
  }
}
