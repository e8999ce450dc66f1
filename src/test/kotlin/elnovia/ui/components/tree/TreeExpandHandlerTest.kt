package elnovia.ui.components.tree

import kotlin.test.Test
import kotlin.test.assertEquals
import elnovia.ReadScope
import elnovia.StateCell
import elnovia.model.ActionContext
import elnovia.model.UniqueDataKey
import elnovia.model.components.TreePath

class TreeExpandHandlerTest {
  private class Var<T>(var value: T) : StateCell<T> {
    override fun ReadScope.read(): T = value
    override fun update(f: (T) -> T) { value = f(value) }
  }

  private val viewKey = UniqueDataKey<String>("test/view")

  /** Each opened row writes its key and the view value of the context it was opened with. */
  private val opened = ArrayList<String>()

  private fun node(key: String, vararg children: TreeItem<String>) =
    TreeItem(
      key, key, expandable = children.isNotEmpty(), children = { children.toList() },
      onExpand = { context -> opened += "$key@${context[viewKey]}" },
    ) { _, _ -> }

  @Test
  fun openingARowRunsItsOnExpandOnceWithTheViewsContext() {
    val root = node("root", node("a", node("a1")), node("b"))
    val model = TreeModel(root, TreeViewOptions(), Var(TreeState()))
    model.viewActionContext = { ActionContext().put(viewKey, "files") }
    val a = TreePath("a", model.rootPath)

    model.expand(model.rootPath)
    assertEquals(listOf("root@files"), opened)
    model.expand(a)
    model.expand(a)
    assertEquals(listOf("root@files", "a@files"), opened)
    model.toggle(a)
    assertEquals(listOf("root", "a", "b"), ReadScope.empty.visibleTreePaths(model).map { it.key })
    model.toggle(a)
    assertEquals(listOf("root@files", "a@files", "a@files"), opened)
  }

  @Test
  fun openingADeepRowOpensItsClosedAncestorsTopDown() {
    val root = node("root", node("a", node("a1", node("a11"))))
    val model = TreeModel(root, TreeViewOptions(), Var(TreeState()))
    val a1 = TreePath("a1", TreePath("a", model.rootPath))

    model.viewActionContext = { ActionContext().put(viewKey, "given") }
    model.expand(a1)
    assertEquals(listOf("root@given", "a@given", "a1@given"), opened)
    assertEquals(listOf("root", "a", "a1", "a11"), ReadScope.empty.visibleTreePaths(model).map { it.key })
  }
}
