package fleet.frontend.lang.symbols

import andel.text.TextRange
import com.jetbrains.rhizomedb.asOf
import elnovia.ReadScope
import elnovia.StateCell
import elnovia.model.components.TreeState
import elnovia.ui.components.tree.TreeModel
import elnovia.ui.components.tree.TreeViewOptions
import elnovia.ui.components.tree.visibleTreePaths
import fleet.frontend.lang.SymbolTree
import fleet.frontend.lang.SymbolTreeNodeKey
import fleet.kernel.Transactor
import kotlin.test.Test
import kotlin.test.assertEquals

class FileSymbolsRootRowTest {
  // Go To › File Symbols showed an empty row above the symbols of the file: the tree's root (the file, with no name)
  // had a row of its own.
  @Test
  fun `the symbols of a file stand at the top of its tree`() {
    fun symbol(name: String, start: Int) =
      SymbolTree(SymbolTreeNodeKey(name, start.toLong()), name, TextRange(start, start + 9), "$name()", null, null, emptyList())
    val tree = SymbolTree(SymbolTreeNodeKey(null, 0), null, TextRange(0, 20), null, null, null, listOf(symbol("shout", 0), symbol("whisper", 10)))
    val state = object : StateCell<TreeState> {
      var value = TreeState()
      override fun ReadScope.read() = value
      override fun update(f: (TreeState) -> TreeState) { value = f(value) }
    }
    val model = TreeModel(tree.treeItem(root = true), TreeViewOptions(), state)
    // the names read the settings (a feature flag), in the kernel's database
    val rows = Transactor().let { kernel -> asOf(kernel.lastKnownDb) { ReadScope.empty.visibleTreePaths(model) }.also { kernel.close() } }
    assertEquals(listOf("shout", "whisper"), rows.map { (it.key as SymbolTreeNodeKey).name })
  }
}
