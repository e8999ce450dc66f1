package elnovia.ui.components.tree

import kotlin.test.Test
import kotlin.test.assertEquals
import kotlinx.collections.immutable.persistentHashSetOf
import elnovia.Cell
import elnovia.ReadScope
import elnovia.StateCell
import elnovia.model.components.TreePath
import elnovia.ui.components.list.Direction
import elnovia.ui.components.list.ListActions
import elnovia.ui.components.list.ListItem
import elnovia.ui.components.list.ListModel
import elnovia.ui.components.list.ListState
import elnovia.ui.components.list.ListViewOptions
import elnovia.ui.components.list.SearchData

class TreeAndListModelTest {
  private class Var<T>(var value: T) : StateCell<T> {
    override fun ReadScope.read(): T = value
    override fun update(f: (T) -> T) { value = f(value) }
  }

  private fun node(key: String, vararg children: TreeItem<String>, visible: Boolean = true) =
    TreeItem(key, key, expandable = children.isNotEmpty(), visible = visible, children = { children.toList() }) { _, _ -> }

  @Test
  fun expandingAndCollapsingANodeShowsAndHidesItsChildren() {
    val root = node("root", node("a", node("a1"), node("a2")), node("b"), visible = false)
    val model = TreeModel(root, TreeViewOptions(), Var(TreeState()))
    fun rows() = ReadScope.empty.visibleTreePaths(model).map { it.key }
    val a = TreePath("a", model.rootPath)

    assertEquals(listOf("a", "b"), rows())
    model.expand(a)
    assertEquals(listOf("a", "a1", "a2", "b"), rows())
    model.collapse(a)
    assertEquals(listOf("a", "b"), rows())
  }

  @Test
  fun listCursorSkipsUnselectableItemsAndSelectionFollowsIt() {
    val items = listOf("x", "sep", "y")
    val nth = { _: ReadScope, i: Int -> ListItem(items[i], items[i], selectable = items[i] != "sep") { } }
    val state = Var(ListState(null, persistentHashSetOf()))
    val model = ListModel(items.size, state, Cell { items.indices.associateBy { items[it] as Any } },
                          ListViewOptions(), Var(SearchData()), null, null, nth)
    val actions = ListActions(model)

    actions.moveCursor(Direction.Forward)
    assertEquals("x", state.value.cursorKey)
    actions.moveCursor(Direction.Forward)
    assertEquals("y", state.value.cursorKey)
    assertEquals(setOf<Any>("y"), state.value.selection)
    actions.moveCursor(Direction.Backward)
    assertEquals(setOf<Any>("x"), state.value.selection)
  }
}
