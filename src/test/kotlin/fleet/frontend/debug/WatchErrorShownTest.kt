package fleet.frontend.debug

import com.jetbrains.rhizomedb.asOf
import elnovia.ReadScope
import elnovia.StateCell
import elnovia.model.components.TreePath
import elnovia.ui.components.list.SpeedSearchOptions
import elnovia.ui.components.tree.TreeItem
import elnovia.ui.components.tree.TreeModel
import elnovia.ui.components.tree.TreeState
import elnovia.ui.components.tree.TreeViewOptions
import elnovia.ui.components.tree.visibleTreePaths
import fleet.common.debug.BoundDebugWatchEntity
import fleet.common.debug.ChildrenSyncState
import fleet.common.debug.DebugBackendService
import fleet.common.debug.DebugEntity
import fleet.common.debug.DebugStackEntity
import fleet.common.debug.DebugStackFrameEntity
import fleet.common.debug.DebugSuspensionEntity
import fleet.common.debug.DebugWatchEntity
import fleet.common.debug.createDebugSessionEntity
import fleet.common.run.api.RunNodeEntity
import fleet.frontend.navigation.ViewEntity
import fleet.kernel.KernelContextElement
import fleet.kernel.Transactor
import fleet.kernel.change
import fleet.kernel.shared
import fleet.kernel.transactor
import fleet.protocol.debug.DebugSessionState
import fleet.protocol.debug.DebugStack
import fleet.protocol.debug.DebugStackFrame
import fleet.protocol.debug.DebugStackFrameId
import fleet.protocol.debug.DebugStackFramePresentation
import fleet.protocol.debug.DebugStackId
import fleet.protocol.debug.DebugStackPresentation
import fleet.protocol.debug.DebugSuspensionId
import fleet.protocol.debug.DebuggerId
import fleet.util.UID
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlinx.collections.immutable.persistentHashSetOf
import kotlinx.coroutines.runBlocking
import kotlinx.serialization.json.JsonObject

class WatchErrorShownTest {
  private class Var<T>(var value: T) : StateCell<T> {
    override fun ReadScope.read(): T = value
    override fun update(f: (T) -> T) { value = f(value) }
  }

  // A watch that LLDB's adapter cannot evaluate (nosuch) showed its expression alone, with no way to its error: the
  // workspace records the failure on the watch (FetchFailed, as fetchBoundDebugWatchEntities' unwrap does), and the
  // first commit lists the error as the watch's child (DebugVariablesViewToTreeItemClosure). The Variables tree is
  // built here as the view builds it, the watch's row opened.
  @Test
  fun `an opened watch that failed shows its error`(): Unit = runBlocking(KernelContextElement(Transactor())) {
    lateinit var tool: ViewEntity<*>
    val (frame, session, watch) = change {
      tool = new(ViewEntity::class) {}
      val session = shared { createDebugSessionEntity(DebuggerId("LLDB"), RunNodeEntity("rs"), JsonObject(emptyMap())) }
      val backend = new(DebugBackendService::class) {}
      val suspension = DebugSuspensionEntity(DebugSessionState.Suspended(DebugSuspensionId(UID.random())), session, backend)
      val stack = DebugStackEntity(suspension, 0, DebugStack(DebugStackPresentation("Thread #1", null, null, null), DebugStackId(UID.random())))
      val frame = DebugStackFrameEntity(0, DebugStackFrame(DebugStackFrameId(UID.random()), null, DebugStackFramePresentation("main", null, null, null)), stack)
      shared {
        val watch = BoundDebugWatchEntity(DebugWatchEntity(backend, DebuggerId("LLDB")).also { it[DebugWatchEntity.expressionAttr] = "nosuch" }, frame)
        watch[DebugEntity.childrenSyncStateAttr] = ChildrenSyncState.FetchFailed("expression failed to parse")
        Triple(frame, session, watch)
      }
    }
    asOf(transactor().lastKnownDb) {
      val root = TreeItem<Any>(key = variablesTreeRootPath.key, item = frame, isBranch = true, alwaysExpanded = true, selectable = false,
                          children = DebugVariablesViewToRootTreeItemClosure(frame, null, tool, session, frame))
      val opened = TreeState(expansions = persistentHashSetOf(variablesTreeRootPath, TreePath(watch.toTreeKey(), variablesTreeRootPath)))
      val model = TreeModel<Any>(root, TreeViewOptions(rootVisible = false, speedSearchOptions = SpeedSearchOptions.Default()), Var(opened))
      assertEquals(3, ReadScope.empty.visibleTreePaths(model).size, "the rows of the tree: its root, the watch opened and its error")
    }
  }
}
