package fleet.frontend.debug

import com.jetbrains.rhizomedb.asOf
import fleet.api.FileAddress
import fleet.api.HostId
import fleet.api.Os
import fleet.api.ProtocolPath
import fleet.common.debug.DebugBreakpointEntity
import fleet.compose.foundation.FocusDataContext
import fleet.kernel.KernelContextElement
import fleet.kernel.Transactor
import fleet.kernel.change
import fleet.kernel.shared
import fleet.kernel.transactor
import fleet.protocol.debug.createLineBreakpoint
import fleet.util.UID
import elnovia.ReadScope
import elnovia.StateCell
import elnovia.model.ActionContext
import elnovia.model.FocusDataKey
import elnovia.model.components.TreePath
import elnovia.ui.components.tree.TreeItem
import elnovia.ui.components.tree.TreeModel
import elnovia.ui.components.tree.TreeState
import elnovia.ui.components.tree.TreeViewOptions
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlinx.collections.immutable.persistentHashSetOf
import kotlinx.coroutines.runBlocking

class RemovedBreakpointRowMenuTest {
  private class Var<T>(var value: T) : StateCell<T> {
    override fun ReadScope.read(): T = value
    override fun update(f: (T) -> T) { value = f(value) }
  }

  // A breakpoint selected in the Breakpoints tool (a click on its row) and removed from its row's menu stays in the
  // tree's selection: the next row's menu read the removed entity there and threw, and the error's OK closed the window.
  @Test
  fun `the row menu after the selected breakpoint was removed acts on its own row`(): Unit =
    runBlocking(KernelContextElement(Transactor())) {
      val file = FileAddress(HostId(UID.random()), ProtocolPath.of("/ws/main.c", Os.Linux))
      val (removed, row) = change {
        shared { DebugBreakpointEntity(createLineBreakpoint(file, 4), file) to DebugBreakpointEntity(createLineBreakpoint(file, 6), file) }
      }
      val root = TreeItem<Any?>(key = "Breakpoints", item = null, expandable = true, children = {
        listOf(removed, row).map { TreeItem<Any?>(key = it, item = it, expandable = false, content = { _, _ -> }) }
      }, content = { _, _ -> })
      val selected = TreePath(removed, TreePath("Breakpoints", null))
      val tree = TreeModel(root, TreeViewOptions(), Var(TreeState(cursor = selected, selection = persistentHashSetOf(selected))))
      // Remove Breakpoint of the selected row
      change { shared(DeleteBreakpointsShared(listOf(removed))) }
      // the next row's menu: its action context holds the tree's focus data and the row's breakpoint
      var context = ActionContext().put(CurrentBreakpointDataKey, row)
      BreakpointsViewBreakpointTreeClosure(tree)(object : FocusDataContext, ReadScope by ReadScope.empty {
        override fun <T, A> get(key: FocusDataKey<T, A>): A? = null
        override fun <T, A> put(key: FocusDataKey<T, A>, value: T) { context = context.put(key, value) }
      })
      // what the menu reads of them: whether one is a default breakpoint (no Remove then)
      val menu = asOf(transactor().lastKnownDb) { getBreakpointEntities(context).map { it to it.debugBreakpoint.default } }
      assertEquals(listOf(row to false), menu)
    }
}
