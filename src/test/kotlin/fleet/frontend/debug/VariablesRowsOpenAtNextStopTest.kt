package fleet.frontend.debug

import com.jetbrains.rhizomedb.asOf
import fleet.common.debug.ChildrenSyncState
import fleet.common.debug.DebugBackendService
import fleet.common.debug.DebugStackEntity
import fleet.common.debug.DebugStackFrameEntity
import fleet.common.debug.DebugSuspensionEntity
import fleet.common.debug.DebugVariableEntity
import fleet.common.debug.children
import fleet.common.debug.createDebugSessionEntity
import fleet.common.debug.variables
import fleet.common.run.api.RunNodeEntity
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
import fleet.protocol.debug.DebugVariable
import fleet.protocol.debug.DebugVariableId
import fleet.protocol.debug.DebugVariablePresentation
import fleet.protocol.debug.DebuggerId
import fleet.util.UID
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlinx.coroutines.runBlocking
import kotlinx.serialization.json.JsonObject
import elnovia.ReadScope
import elnovia.StateCell
import elnovia.model.components.expand
import elnovia.ui.components.tree.TreeItem
import elnovia.ui.components.tree.TreeModel
import elnovia.ui.components.tree.TreeState
import elnovia.ui.components.tree.TreeViewOptions
import elnovia.ui.components.tree.visibleTreePaths

class VariablesRowsOpenAtNextStopTest {
  private class Var<T>(var value: T) : StateCell<T> {
    override fun ReadScope.read(): T = value
    override fun update(f: (T) -> T) { value = f(value) }
  }

  // Locals folded up at each step of a cargo Debug: the variables of a frame are made anew at each stop, and the variables
  // tree keyed its rows by their entities. The frame of a stop, its Locals holding p { x }, is made twice here (children
  // fetched) and its rows built as the variables pane builds them: the rows opened at the first stop are open at the next.
  @Test
  fun `the rows opened at a stop are open at the next`(): Unit = runBlocking(KernelContextElement(Transactor())) {
    val session = change { shared { createDebugSessionEntity(DebuggerId("LLDB"), RunNodeEntity("rs"), JsonObject(emptyMap())) } }
    fun variable(name: String, hasChildren: Boolean) =
      DebugVariable(DebugVariableId(UID.random()), 0, null, DebugVariablePresentation(name, "", null, null, " = ", hasChildren))
    suspend fun stop(): DebugStackFrameEntity = change {
      val suspension = DebugSuspensionEntity(DebugSessionState.Suspended(DebugSuspensionId(UID.random())), session, new(DebugBackendService::class) {})
      val stack = DebugStackEntity(suspension, 0, DebugStack(DebugStackPresentation("Thread #1 rs", null, null, null), DebugStackId(UID.random())))
      val frame = DebugStackFrameEntity(0, DebugStackFrame(DebugStackFrameId(UID.random()), null, DebugStackFramePresentation("main", null, null, null)), stack)
      val locals = DebugVariableEntity(frame, variable("Locals", true))
      val p = DebugVariableEntity(frame, variable("p", true), locals)
      DebugVariableEntity(frame, variable("x", false), p)
      shared { listOf(locals, p).forEach { it.childrenSyncState = ChildrenSyncState.Fetched } }
      frame
    }
    val state = Var(TreeState())
    fun model(frame: DebugStackFrameEntity) = TreeModel<Any>(
      TreeItem(variablesTreeRootPath.key, frame, expandable = true, visible = false, children = { frame.variables.map { it.toTreeItem() } }) { _, _ -> },
      TreeViewOptions(), state)
    val first = stop()
    asOf(transactor().lastKnownDb) {
      val locals = first.variables.single()
      state.update { it.expand(locals.toTreePath()!!).expand(locals.children.single().toTreePath()!!) }
    }
    val next = stop()
    asOf(transactor().lastKnownDb) {
      val model = model(next)
      val rows = ReadScope.empty.visibleTreePaths(model).map { (model.getTreeItem(it)?.item as DebugVariableEntity).presentation.name }
      assertEquals(listOf("Locals", "p", "x"), rows, "the rows at the next stop")
    }
  }
}
