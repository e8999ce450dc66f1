package elnovia.ui.core

import elnovia.model.ActionContext
import elnovia.model.UniqueDataKey
import elnovia.windowManagement.api.CommandExecutor
import elnovia.windowManagement.api.WindowManager
import elnovia.windowManagement.api.windowManagerThreadLocal
import kotlin.test.AfterTest
import kotlin.test.BeforeTest
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertNull
import kotlin.test.assertSame
import kotlin.test.assertTrue

class FocusTreeTest {
  /** A window manager for which the test thread is the dispatch thread. */
  private object DispatchHere : WindowManager {
    @Suppress("UNCHECKED_CAST")
    override fun <ParameterType, ReturnType> execute(
      command: CommandExecutor.Command<ParameterType, ReturnType, in WindowManager>,
      argument: ParameterType,
    ): Result<ReturnType> = Result.success(true as ReturnType)
  }

  private val key = UniqueDataKey<String>("test.key")
  private val other = UniqueDataKey<String>("test.other")

  @BeforeTest
  fun setUp() = windowManagerThreadLocal.set(DispatchHere)

  @AfterTest
  fun tearDown() = windowManagerThreadLocal.remove()

  private fun root() = FocusNode.Root("root", "test") { true }

  private fun FocusNode.target(name: String) = FocusNode.Target(this, name, name).also { addChild(it) }

  private fun FocusNode.data(vararg values: Pair<UniqueDataKey<String>, String>) =
    FocusNode.Data(this, "data").also { node ->
      node.data = { values.forEach { (k, v) -> put(k, v) } }
      addChild(node)
    }

  private fun context(node: FocusNode): ActionContext = actionContext(node)

  @Test
  fun `the action context holds the data along the focus path and the deeper value wins`() {
    val root = root()
    val a = root.target("a").also { it.data(key to "a") }
    val b = a.target("b").also { it.data(key to "b") }
    a.target("c").data(other to "c")
    root.selectedNode = a
    a.selectedNode = b

    val context = context(b)
    assertEquals("b", context[key])
    assertNull(context[other])
  }

  @Test
  fun `next focus goes to the following sibling and wraps around at the top`() {
    val root = root()
    val first = root.target("first")
    val second = root.target("second")
    root.selectedNode = first

    assertEquals(FocusSearchResult.Default(second), nextFocusNode(context(first)))
    root.selectedNode = second
    assertEquals(FocusSearchResult.Default(first), nextFocusNode(context(second)))
  }

  @Suppress("DEPRECATION")
  @Test
  fun `requesting focus selects the whole path from the root`() {
    val root = root()
    val a = root.target("a")
    val b = a.target("b")

    assertTrue(b.requestFocus())
    assertSame(a, root.selectedNode)
    assertSame(b, a.selectedNode)
  }
}
