/*
 * Shows a popup with a symbol tree for the current editor document. Its width is fixed and its
 * height is capped. A memo derives a SymbolTree from the editor's syntaxes and language aspect,
 * and a tree model is built from its root item. When the user confirms exactly one symbol, a saga
 * navigates to that symbol's start in the file and asks the editor for focus. A Cancel action is
 * then dispatched.
 */
package fleet.frontend.navigationBar

import androidx.compose.runtime.Composable

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

import fleet.api.FileAddress
import fleet.compose.theme.getDefaultPopupModifier
import fleet.frontend.IslandsLayoutKeys
import fleet.frontend.LocalPluginScope
import fleet.frontend.PanelsStyle
import fleet.frontend.lang.SymbolTree
import fleet.frontend.lang.symbolTree
import fleet.frontend.lang.syntaxes
import fleet.frontend.lang.symbols.nodeToAspect
import fleet.frontend.lang.symbols.treeItem
import fleet.frontend.layout.ShowOpts
import fleet.frontend.navigation.navigate
import fleet.frontend.ui.editor.EditorStatusBarData
import fleet.frontend.ui.layout.window.LocalWindowEntity
import fleet.kernel.saga

import elnovia.ClosureContext
import elnovia.ElnoviaContext
import elnovia.memo
import elnovia.model.CommonTrigger
import elnovia.model.Propagate
import elnovia.model.performAction
import elnovia.ui.components.tree.TreeViewOptions
import elnovia.ui.components.tree.treeModel
import elnovia.ui.withModifier

internal class NavigationBarNavigationBarClosure1x2x1x1x1x3x1x1x1(
  private val preferredWidth: Dp,
  private val maxHeight: Dp,
  private val data: State<EditorStatusBarData>,
  private val fileAddress: FileAddress,
  private val requestEditorFocus: (ClosureContext) -> Unit,
) : @Composable (ElnoviaContext) -> Unit {
  @Composable override fun invoke(withCloseablePopup: ElnoviaContext) {
    // The width is fixed to preferredWidth, while the height may grow only up to maxHeight.
    val modifier = Modifier
      .width(preferredWidth)
      .heightIn(max = maxHeight)
      .then(getDefaultPopupModifier())

    // Symbol tree of the current document, or null without syntax or aspect information
    val symbolTree: SymbolTree? = withCloseablePopup.memo {
      val d = data.value
      val languageId = d.language

      // This is null when there is no editor or document. Syntaxes whose adjusted AST is null are
      // dropped.
      val ast = d.editor?.document?.syntaxes?.mapNotNull { it.astAdjusted }
      val languageAspect = d.editor?.document?.let { nodeToAspect(it, languageId) }

      // An empty but non-null ast list still passes this check. An empty or null aspect yields no
      // tree.
      if (languageAspect != null && languageAspect.isNotEmpty() && ast != null) {
        symbolTree(ast.map { it.root() }, languageAspect)
      }
      else {
        null
      }
    }

    val window = withCloseablePopup.getCurrent(LocalWindowEntity)
    // When either the tree or its root item is null, nothing is rendered.
    symbolTree?.treeItem(true)?.let { rootSymbol ->
      val pluginScope = withCloseablePopup.getCurrent(LocalPluginScope)
      withCloseablePopup.run {
        val treeModel = treeModel(
          rootSymbol,
          TreeViewOptions(
            contentPadding = PaddingValues(vertical = when (IslandsLayoutKeys.panelsStyleKey.current) {
              PanelsStyle.Rectangular -> 0.dp
              PanelsStyle.Rounded -> 6.dp
            })
          ),
        ) { confirmedSymbols ->
          val symbol = confirmedSymbols.singleOrNull()?.item
          // The start of the name range is preferred, with the whole range as a fallback. If both
          // are null, nothing is dispatched.
          val offset = symbol?.let { (it.nameRange ?: it.range)?.start }
          offset?.let {
            pluginScope.saga {
              navigate(fileAddress, offset, ShowOpts(window = window))
              // The editor focus is requested only after navigate returns within the saga.
              requestEditorFocus(this@treeModel)
            }
            actionContext.performAction(CommonTrigger.Cancel)
          }

          // The handler always stops propagation, whether or not it navigated.
          Propagate.STOP
        }
        withModifier(modifier, NavigationBarNavigationBarClosure1x2x1x1x1x3x1x1x1x1(treeModel))
      }
    }
  }
}
