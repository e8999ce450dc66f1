package fleet.frontend.debug

import com.jetbrains.rhizomedb.asOf
import fleet.common.debug.DebugBackendService
import fleet.common.debug.DebugStackEntity
import fleet.common.debug.DebugSuspensionEntity
import fleet.common.debug.createDebugSessionEntity
import fleet.common.run.api.RunNodeEntity
import fleet.kernel.KernelContextElement
import fleet.kernel.Transactor
import fleet.kernel.change
import fleet.kernel.shared
import fleet.kernel.transactor
import fleet.protocol.debug.DebugSessionState
import fleet.protocol.debug.DebugStack
import fleet.protocol.debug.DebugStackId
import fleet.protocol.debug.DebugStackPresentation
import fleet.protocol.debug.DebugSuspensionId
import fleet.protocol.debug.DebuggerId
import fleet.util.UID
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlinx.coroutines.runBlocking
import kotlinx.serialization.json.JsonObject
import elnovia.ReadScope
import elnovia.StateCell
import elnovia.ui.components.list.SpeedSearchOptions
import elnovia.ui.components.tree.TreeItem
import elnovia.ui.components.tree.TreeModel
import elnovia.ui.components.tree.TreeState
import elnovia.ui.components.tree.TreeViewOptions
import elnovia.ui.components.tree.visibleTreePaths

class ThreadsTreeShowsThreadsTest {
  private class Var<T>(var value: T) : StateCell<T> {
    override fun ReadScope.read(): T = value
    override fun update(f: (T) -> T) { value = f(value) }
  }

  // At a stop of a cargo Debug the Debug view's threads tree showed one closed row with no text, and the threads and
  // their frames only under it: the tree's root is the session, whose row the first commit's renderer cannot draw (a
  // session has no value presentation), built with TreeViewOptions(withRoot = true). The root item is built here as
  // ThreadsView's toRootTreeItem builds it, with ThreadsView's options.
  @Test
  fun `the threads of a stop show at the top of the threads tree`(): Unit = runBlocking(KernelContextElement(Transactor())) {
    val (session, stack) = change {
      val session = shared { createDebugSessionEntity(DebuggerId("LLDB"), RunNodeEntity("rs"), JsonObject(emptyMap())) }
      val suspension = DebugSuspensionEntity(DebugSessionState.Suspended(DebugSuspensionId(UID.random())), session, new(DebugBackendService::class) {})
      session to DebugStackEntity(suspension, 0, DebugStack(DebugStackPresentation("Thread #1 rs", null, null, null), DebugStackId(UID.random())))
    }
    asOf(transactor().lastKnownDb) {
      val root = TreeItem(key = Unit, item = session, isBranch = true, singleClickExpand = true, selectable = false,
                          children = DebugThreadsViewToRootTreeItemClosure(session),
                          titleRenderer = DebugThreadsViewToRootTreeItemClosure2(session))
      val model = TreeModel<Any>(root, TreeViewOptions(withRoot = true, search = SpeedSearchOptions.Default()), Var(TreeState()))
      assertEquals(listOf(stack.toTreeItem().key), ReadScope.empty.visibleTreePaths(model).map { it.key }, "the rows of the threads tree")
    }
  }
}
