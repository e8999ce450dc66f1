package elnovia.ui.components.tree

import elnovia.ElnoviaContext
import elnovia.stateCellNoRemember
import java.lang.ref.WeakReference
import kotlin.test.Test
import kotlin.test.fail

class TreeListModelNotKeptTest {
  // Typing filled the memory: the file tree's model is made anew as the user types, and the list each model
  // gave its speed search stayed in a weak map whose value held the model, so that neither ever went.
  @Test
  fun `a tree whose rows were read as a list is not kept once dropped`() {
    val tree = WeakReference(listedTree())
    repeat(100) {
      if (tree.get() == null) return
      System.gc()
      Thread.sleep(20)
    }
    fail("the tree is still held")
  }

  private fun listedTree(): TreeModel<String> {
    val state = stateCellNoRemember(ElnoviaContext.Root.elnoviaState) { TreeState() }
    val leaf = TreeItem("alpha", "alpha", expandable = false, textToMatch = "alpha") { _, _ -> }
    val root = TreeItem("root", "root", expandable = true, visible = false, children = { listOf(leaf) }) { _, _ -> }
    return TreeModel(root, TreeViewOptions(), state).also { it.listModel }
  }
}
