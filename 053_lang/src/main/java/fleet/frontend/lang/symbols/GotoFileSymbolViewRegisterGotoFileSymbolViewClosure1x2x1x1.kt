package fleet.frontend.lang.symbols

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.text.BasicText
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusState
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.onFocusChanged
import com.jetbrains.rhizomedb.entities
import fleet.common.document.EditorEntity
import fleet.frontend.editor.multiCaret
import fleet.frontend.lang.SymbolTree
import fleet.frontend.navigation.RenderOptions
import fleet.frontend.navigation.ViewHandle
import fleet.kernel.plugins.PluginScope
import elnovia.ClosureContext
import elnovia.ElnoviaContext
import elnovia.state
import elnovia.ui.components.tree.InnerTree
import elnovia.ui.components.tree.TreeModel
import elnovia.ui.components.tree.TreeViewOptions

/**
 * Renders the symbols of the focused editor's file as a tree: a spinner while loading, the error
 * text when the file has no symbols, and the tree once a result is there.
 */
internal class GotoFileSymbolViewRegisterGotoFileSymbolViewClosure1x2x1x1(
  private val viewHandle: ViewHandle<Unit>,
  private val pluginScope: PluginScope,
) : @Composable (ElnoviaContext, RenderOptions) -> Unit {
  @Composable override fun invoke(context: ElnoviaContext, opts: RenderOptions) {
    with(context) {
      val editor = entities(EditorEntity.focusedAttr, true).firstOrNull()
      val resultState: MutableState<GotoFileSymbolsTree> = remember(editor) { mutableStateOf(GotoFileSymbolsTree.Loading) }
      LaunchedEffect(editor) {
        GotoFileSymbolViewRegisterGotoFileSymbolViewClosure1x2x1x1x1(editor, resultState)(this)
      }
      val focusState: MutableState<FocusState?> = remember { mutableStateOf(null) }
      val focusRequester = GotoFileSymbolViewRegisterGotoFileSymbolViewClosure1x2x1x1x4(resultState, opts.focusRequester)()
      when (val result = resultState.value) {
        is GotoFileSymbolsTree.Loading -> {
          Box(Modifier.fillMaxSize(), content = GotoFileSymbolViewRegisterGotoFileSymbolViewClosure1x2x1x1x5)
        }
        is GotoFileSymbolsTree.Error -> {
          Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
            BasicText(result.description)
          }
        }
        is GotoFileSymbolsTree.Result -> {
          val resultEditor = result.editor
          val treeState = state(result.tree, init = GotoFileSymbolViewRegisterGotoFileSymbolViewTreeStateClosure1x2x1x1x1(result))
          val scrollState = state(result.tree, init = GotoFileSymbolViewRegisterGotoFileSymbolViewScrollStateClosure1x2x1x1x1)
          val treeModel = remember(result.tree, treeState) {
            TreeModel<SymbolTree>(
              root = GotoFileSymbolViewRegisterGotoFileSymbolViewTreeModelClosure1x2x1x1x1(result.tree)(this),
              options = TreeViewOptions(),
              state = treeState,
              resolvePath = GotoFileSymbolViewRegisterGotoFileSymbolViewTreeModelClosure1x2x1x1x2(result.tree),
              onSelect = GotoFileSymbolViewRegisterGotoFileSymbolViewTreeModelClosure1x2x1x1x3(resultEditor, pluginScope),
              onConfirm = GotoFileSymbolViewRegisterGotoFileSymbolViewTreeModelClosure1x2x1x1x4(resultEditor, pluginScope),
            )
          }
          // Follows the caret of the editor the tree was built for, unless the tree has the focus.
          val caretOffset = resultEditor.multiCaret?.primaryCaret?.offset
          LaunchedEffect(result, caretOffset) {
            if (focusState.value?.hasFocus != true) {
              GotoFileSymbolViewRegisterGotoFileSymbolViewClosure1x2x1x1x2(result, caretOffset, resultEditor, treeModel)(this)
            }
          }
          val onFocus = GotoFileSymbolViewRegisterGotoFileSymbolViewClosure1x2x1x1x3(focusState as MutableState<FocusState>)
          var modifier = Modifier.fillMaxSize().onFocusChanged { onFocus(ClosureContext, it) }
          if (focusRequester != null) {
            modifier = modifier.focusRequester(focusRequester)
          }
          InnerTree(treeModel, modifier, scrollState)
        }
      }
    }
  }
}
