/*
 * Registers a "Symbols" tool view and provides the helpers that tie its tree to the editor.
 * findLeaf maps an editor offset to the TreePath of the deepest symbol around it, or to the next
 * sibling when the offset falls in a gap. selectCurrentAstNode uses that path to move the tree
 * cursor, but only while the offset still equals the focused editor's primary caret.
 * navigateToItem goes the other way and schedules the editor to move to a chosen symbol.
 */
package fleet.frontend.lang.symbols

import com.jetbrains.rhizomedb.exists
import fleet.common.document.EditorEntity
import fleet.frontend.editor.layout
import fleet.frontend.editor.multiCaret
import fleet.frontend.editor.navigate
import fleet.frontend.editor.ownerTab
import fleet.frontend.icons.IconKeys
import fleet.frontend.lang.SymbolTree
import fleet.frontend.layout.ShowOpts
import fleet.frontend.layout.ToolPosition
import fleet.frontend.layout.show
import fleet.frontend.layout.window
import fleet.frontend.navigation.viewType
import fleet.kernel.plugins.ContributionScope
import fleet.kernel.plugins.PluginScope
import fleet.navigation.common.api.ViewTypeId
import kotlinx.serialization.builtins.serializer
import elnovia.model.ActionId
import elnovia.model.Propagate
import elnovia.model.components.TreePath
import elnovia.model.components.select
import elnovia.ui.components.tree.TreeModel

val fileSymbolsViewTypeId: ViewTypeId<Unit> = ViewTypeId("symbols-tree")

internal fun ContributionScope.registerGotoFileSymbolView() {
  // Captured here so the Open handler receives this contributor's plugin scope.
  val pluginScope = contributorScope
  viewType(fileSymbolsViewTypeId, Unit.serializer()) {
    displayName = "Symbols"
    icon = IconKeys.Symbols
    defaultPosition = ToolPosition.LeftPanelBottom
    navigateAcrossTabGroups = true
    defaultLocation {
      defineJumpAction {
        alias("Jump to Outline Tool")
        alias("Jump to Structure Tool")
        trigger(ActionId("jump-to-symbols-tree-tool"))
      }
      defineNewAction {
        alias("New Outline")
        alias("New Structure")
      }
      DefaultLocation { }
    }
    Open(GotoFileSymbolViewRegisterGotoFileSymbolViewClosure1x2(this, pluginScope))
  }
}

internal fun selectCurrentAstNode(result: GotoFileSymbolsTree.Result, focusedEditorOffset: Long?, focusedEditor: EditorEntity?, treeModel: TreeModel<SymbolTree>) {
  // A null offset, or one outside the root's range, leaves the selection untouched.
  val foundLeaf = result.tree.findLeaf(focusedEditorOffset)
                  ?: return
  val caretOffset = focusedEditor
                      ?.takeIf { it.exists() && it.focused }
                      ?.let { it.multiCaret?.primaryCaret?.offset }

  // A caret that moved meanwhile, or a missing, deleted or unfocused editor (null caret), makes
  // the offsets differ, so the selection is skipped.
  if (focusedEditorOffset == caretOffset) {
    treeModel.state.update { currentTreeModelState ->
      if (currentTreeModelState.cursor != foundLeaf) {
        currentTreeModelState.select(foundLeaf)
      }
      else currentTreeModelState
    }
  }
}

internal fun navigateToItem(focusedEditor: EditorEntity?, pluginScope: PluginScope, item: SymbolTree?, shouldExpandToolWindow: Boolean): Propagate {

  // Prefers the start of the symbol's name over the start of its full range.
  val offset: Long? = item?.let {
    it.nameRange?.start ?: it.range?.start
  }

  // STOP marks the event as handled, and CONTINUE lets it propagate when there is no editor or
  // offset.
  val propagate = if (focusedEditor != null && offset != null) {
    pluginScope.changeAsync {
      // The editor may be gone by the time the asynchronous change runs.
      if (focusedEditor.exists()) {
        if (shouldExpandToolWindow) {
          focusedEditor.layout
            ?.let { editor -> editor.ownerTab() }
            ?.let { tab ->
              tab.window()?.let { window ->
                tab.show(ShowOpts(window = window))
              }
            }
        }
        // The end is the name's end, or the start again when there is no name range.
        focusedEditor.navigate(this, offset, item?.nameRange?.end ?: offset)
      }
    }
    Propagate.STOP
  }
  else {
    Propagate.CONTINUE
  }
  return propagate
}

fun SymbolTree.findLeaf(offset: Long?, parentTreePath: TreePath? = null): TreePath? {
  val treePath = TreePath(key, parentTreePath)
  return when {
    offset == null -> null
    // A node without a range is never returned itself; only its children are searched.
    range == null -> findLeaf(offset, treePath, children)
    // With root 0..100 and children A 10..20 and B 30..40, offset 25 resolves to B through the gap
    // rule, and offset 5 falls back to the root path.
    range.contains(offset) -> findLeaf(offset, treePath, children) ?: treePath
    else -> null
  }
}

private fun findLeaf(offset: Long, parentTreePath: TreePath, symbols: List<SymbolTree>): TreePath? {
  var previousChild: SymbolTree? = null
  for (child in symbols) {
    val leaf = child.findLeaf(offset, parentTreePath)
    if (leaf != null) {
      return leaf
    }
    previousChild?.let { left ->
      if (left.range != null && child.range != null) {
        val end = left.range.end
        // offset lies in the gap between two siblings: pick the following one
        if (offset < child.range.start && end <= offset) {
          return TreePath(child.key, parentTreePath)
        }
      }
    }
    previousChild = child
  }
  // Offsets before the first child or after the last child return null, so the caller picks the
  // parent.
  return null
}
