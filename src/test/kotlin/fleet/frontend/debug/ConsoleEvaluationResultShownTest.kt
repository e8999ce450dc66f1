package fleet.frontend.debug

import com.jetbrains.rhizomedb.asOf
import fleet.api.codeinsight.DebugProtocolIcons
import fleet.common.debug.DebugBackendService
import fleet.common.debug.DebugStackEntity
import fleet.common.debug.DebugStackFrameEntity
import fleet.common.debug.DebugSuspensionEntity
import fleet.common.debug.DebugVariableEntity
import fleet.common.debug.createDebugSessionEntity
import fleet.common.debug.toPointer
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
import elnovia.ui.components.list.SpeedSearchOptions
import elnovia.ui.components.tree.TreeItem
import elnovia.ui.components.tree.TreeModel
import elnovia.ui.components.tree.TreeState
import elnovia.ui.components.tree.TreeViewOptions
import elnovia.ui.components.tree.visibleTreePaths

class ConsoleEvaluationResultShownTest {
  private class Var<T>(var value: T) : StateCell<T> {
    override fun ReadScope.read(): T = value
    override fun update(f: (T) -> T) { value = f(value) }
  }

  // An expression typed into the Debugger Console at a stop (i*7) showed its note and its footer but no value: a note
  // holding only a result makes the variable's row the root of its output tree, drawn with the console's options
  // (rootVisible = false, which hides the hidden root that holds text and value together), and the tree left out its
  // root row. The note's rows are built here as renderEvaluationOutputFn builds them.
  @Test
  fun `a note holding only a result shows the result's row`(): Unit = runBlocking(KernelContextElement(Transactor())) {
    val variable = change {
      val session = shared { createDebugSessionEntity(DebuggerId("LLDB"), RunNodeEntity("rs"), JsonObject(emptyMap())) }
      val suspension = DebugSuspensionEntity(DebugSessionState.Suspended(DebugSuspensionId(UID.random())), session, new(DebugBackendService::class) {})
      val stack = DebugStackEntity(suspension, 0, DebugStack(DebugStackPresentation("Thread #1", null, null, null), DebugStackId(UID.random())))
      val frame = DebugStackFrameEntity(0, DebugStackFrame(DebugStackFrameId(UID.random()), null, DebugStackFramePresentation("main", null, null, null)), stack)
      DebugVariableEntity(frame, DebugVariable(DebugVariableId(UID.random()), 0, null,
                                               DebugVariablePresentation("i*7", "7", "int", DebugProtocolIcons.watch, " = ", false)), frame)
    }
    val options = TreeViewOptions(rootVisible = false, showRootHandles = false, speedSearchOptions = SpeedSearchOptions.Default())
    asOf(transactor().lastKnownDb) {
      val result = variable.toPointer().toTreeItem()
      val resultAlone = TreeModel(result, options, Var(TreeState()))
      assertEquals(listOf(result.key), ReadScope.empty.visibleTreePaths(resultAlone).map { it.key }, "the rows of a result alone")
      // text and result together stand under the note's hidden root, which shows neither itself nor a mark
      val text = TreeItem(key = "note#text", item = Unit, uiKey = "note#text", isRoot = false, speedSearchText = "out",
                          render = DebugConsoleViewRenderEvaluationOutputFnTextTreeItemClosure("out"))
      val root = TreeItem(key = "root", item = Unit, uiKey = "root", isRoot = true, alwaysExpanded = true, selectable = false,
                          children = DebugConsoleViewRenderEvaluationOutputFnRootTreeItemClosure2(text, result),
                          render = DebugConsoleViewRenderEvaluationOutputFnRootTreeItemClosure3)
      val both = TreeModel(root, options, Var(TreeState()))
      assertEquals(listOf("note#text", result.key), ReadScope.empty.visibleTreePaths(both).map { it.key }, "the rows of text and result")
    }
  }
}
