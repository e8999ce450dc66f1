/*
 * Draws the goto-file-symbols panel body for one result: nothing while loading, a hint label on
 * error, and otherwise a tree of the file's symbols filtered by the query. The filtered root is
 * memoized and wrapped into a tree model. The model's selection starts at the current leaf when
 * there is one, and the tree is shown with speed search inside the given focus scope. Confirming
 * one symbol moves the editor there asynchronously and closes the dialog.
 */
package fleet.frontend.lang.symbols

import androidx.compose.runtime.Composable

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.jetbrains.rhizomedb.exists
import fleet.compose.theme.testData
import fleet.compose.theme.text.localTextMatching
import fleet.frontend.editor.navigate
import fleet.frontend.localPluginScope
import fleet.frontend.ui.gotoPanel.gotoPanelHintLabel
import fleet.frontend.ui.layout.closeDialogAction
import elnovia.ElnoviaContext
import elnovia.memo
import elnovia.model.Propagate
import elnovia.model.components.TreeState
import elnovia.model.components.select
import elnovia.model.performAction
import elnovia.state
import elnovia.ui.components.FocusTargetScope
import elnovia.ui.components.list.SpeedSearchOptions
import elnovia.ui.components.list.speedSearch
import elnovia.ui.components.tree.InnerTree
import elnovia.ui.components.tree.TreeViewOptions
import elnovia.ui.components.tree.listModel
import elnovia.ui.components.tree.treeModel

internal class GotoFileSymbolProviderResultContentClosure1x2(
    private val result: GotoFileSymbolsResult,
    private val speedSearchOptions: SpeedSearchOptions.Custom,
    private val focusScope: FocusTargetScope,
) : @Composable (ElnoviaContext) -> Unit {
    @Composable override fun invoke(withModifier: ElnoviaContext) {
        when (val tree = result.tree) {

            // An empty branch leaves the panel blank until a result or an error arrives.
            GotoFileSymbolsTree.Loading -> {

            }

            is GotoFileSymbolsTree.Error -> {
                withModifier.gotoPanelHintLabel(tree.description)
            }

            is GotoFileSymbolsTree.Result -> {
                val editor = tree.editor
                val symbolTree = tree.tree

                val textMatching = withModifier.getCurrent(localTextMatching)
                // The matcher comes from the current text matching and the query text. Only the
                // root's children are replaced, so the root node itself is kept.
                val rootSymbol = withModifier.memo {
                    val matcher = speedSearchOptions.matcherFn(
                        textMatching,
                        result.queryText
                    )

                    // A top-level child is dropped when filterLeaves returns null for it.
                    val filteredSymbols = symbolTree.children.mapNotNull { symbolTree ->
                        symbolTree.filterLeaves(matcher)
                    }

                    symbolTree.copy(children = filteredSymbols)
                }

                // An empty filtered root means no symbol matched, so the hint label is shown
                // instead of a tree.
                if (rootSymbol.children.isNotEmpty()) {
                    val pluginScope = withModifier.getCurrent(localPluginScope)
                    val symbolItem = withModifier.memo {
                        rootSymbol.treeItem(root = true)
                    }
                    // When a current leaf exists, the state starts with it selected, so the cursor
                    // opens on it.
                    val treeState = withModifier.state {
                        tree.currentLeaf?.let {
                            TreeState().select(it, false)
                        } ?: TreeState()
                    }
                    // As in the panel's lists, a click on a symbol confirms it.
                    val options = TreeViewOptions(
                        speedSearchOptions = speedSearchOptions,
                        confirmOnClick = true,
                    )
                    // Only a single confirmed symbol counts. Its offset is the start of the name
                    // range, falling back to the start of the full range. For example, a name
                    // starting at 120 inside a range starting at 100 navigates to 120.
                    val treeModel = withModifier.treeModel(symbolItem, options, treeState) { confirmedSymbols ->
                        val symbol = confirmedSymbols.singleOrNull()?.item
                        val offset = symbol?.nameRange?.start ?: symbol?.range?.start
                        if (offset != null) {
                            // The editor is checked inside the change, since it may no longer
                            // exist by the time the change runs.
                            pluginScope.changeAsync {
                                if (editor.exists()) {
                                    editor.navigate(this, offset)
                                }
                            }
                            // The dialog closes at once, without waiting for the navigation
                            // change.
                            actionContext.performAction(closeDialogAction)
                            Propagate.STOP
                        } else {
                            // With no offset, including when zero or several symbols were
                            // confirmed, the event is passed on.
                            Propagate.CONTINUE
                        }
                    }

                    withModifier.Box(
                        // The query moves the tree's cursor to the matching symbol, which Enter then confirms.
                        Modifier.testData(GotoFileSymbolProvider.GotoFileSymbolsPanelTestKeys.symbolsTreeTestData, treeModel)
                            .speedSearch(speedSearchOptions, treeModel.listModel)
                            .fillMaxSize(),
                        propagateMinConstraints = true,
                    ) {
                        // The tree is drawn inside the given focus scope, so it takes focus there.
                        with(focusScope) {
                            InnerTree(treeModel)
                        }
                    }
                } else {
                    withModifier.gotoPanelHintLabel("No symbols found")
                }
            }
        }
    }
}
