package fleet.frontend.lang.symbols

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.jetbrains.rhizomedb.all
import fleet.api.SymbolLocation
import fleet.common.document.EditorEntity
import fleet.common.services.services
import fleet.compose.foundation.contextActions
import fleet.compose.theme.TestDataKeys
import fleet.frontend.actions.lastEditorEntity
import fleet.frontend.editor.EditorLayoutEntity
import fleet.frontend.editor.multiCaretOrNull
import fleet.frontend.icons.icon
import fleet.frontend.lang.SymbolTree
import fleet.frontend.lang.SymbolTreeNodeKey
import fleet.frontend.navigation.ViewEntity
import fleet.frontend.ui.components.SplitViewEntity
import fleet.frontend.ui.gotoPanel.GotoProvider
import fleet.frontend.ui.gotoPanel.GotoProviderFactory
import fleet.frontend.ui.gotoPanel.GotoProviderSearchOption
import fleet.kernel.rete.asValuesFlow
import fleet.protocol.code.symbols.FindSymbolApi
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.map
import elnovia.ElnoviaContext
import elnovia.OptOutFromScopes
import elnovia.ReadScope
import elnovia.StateCell
import elnovia.model.ActionContext
import elnovia.model.CommonTrigger
import elnovia.model.Trigger
import elnovia.model.buildAction
import elnovia.model.components.TextInputData
import elnovia.model.components.TextInputEditor
import elnovia.state
import elnovia.ui.components.FocusTargetScope
import elnovia.ui.components.list.ListActions
import elnovia.ui.components.list.ListModel
import elnovia.ui.components.list.SpeedSearchOptions
import elnovia.ui.components.tree.TreeModel
import elnovia.ui.withModifier

/**
 * The goto panel tab that lists the symbols of the file open in [editor] as a tree; the query filters the tree, and
 * confirming a symbol moves the caret to it.
 */
class GotoFileSymbolProvider(private val editor: EditorEntity?) : GotoProvider<GotoFileSymbolsResult> {
  override val reactive: Boolean
    get() = true

  override suspend fun search(
    queryText: String,
    options: Map<GotoProviderSearchOption, Boolean>,
    limit: Int,
  ): Flow<GotoFileSymbolsResult> {
    val editor = editor ?: return flowOf(GotoFileSymbolsResult(GotoFileSymbolsTree.Error("No file is open in an editor"), queryText))
    return fileSymbolsTreeQuery(editor).asValuesFlow().map { tree -> GotoFileSymbolsResult(serverSymbolsOr(tree, editor), queryText) }
  }

  /**
   * [tree], or when the file's syntax presents no symbols (a C file: its parser marks no declarations), the symbols
   * that the document's symbol services find in it (a language server's documentSymbol), one row each at its range.
   */
  private suspend fun serverSymbolsOr(tree: GotoFileSymbolsTree, editor: EditorEntity): GotoFileSymbolsTree {
    if (tree is GotoFileSymbolsTree.Result && tree.tree.children.isNotEmpty()) return tree
    val document = editor.document
    val symbols = services(FindSymbolApi, document).flatMap { it.api.findSymbolsInDocument(document.uid, "", false) }.mapNotNull { symbol ->
      (symbol.location as? SymbolLocation)?.range?.let { range ->
        SymbolTree(SymbolTreeNodeKey(symbol.name, range.start), symbol.name, range, symbol.name, symbol.icon.icon(), null, emptyList())
      }
    }
    if (symbols.isEmpty()) return tree
    val root = SymbolTree(SymbolTreeNodeKey(null, 0), null, null, null, null, null, symbols)
    return GotoFileSymbolsTree.Result(root, root.findLeaf(editor.multiCaretOrNull?.primaryCaret?.offset), editor)
  }

  @OptOutFromScopes
  @Composable
  override fun FocusTargetScope.resultContent(
    result: GotoFileSymbolsResult,
    options: Map<GotoProviderSearchOption, StateCell<Boolean>>,
    onRenderLastItem: (ListModel<*>, ListActions<*>) -> Unit,
  ) {
    // The panel's query field does the typing, so the tree's speed search is always on and holds the query.
    val isActive = state { true }
    val textInputState = state(result.queryText) { TextInputData(TextInputEditor.of(result.queryText)) }
    val speedSearchOptions = SpeedSearchOptions.Custom(isActive, textInputState)
    withModifier(
      Modifier.contextActions(
        buildAction(GotoFileSymbolActionIds.OpenInTab.id, "Open File Symbols in Tab", GotoFileSymbolProviderResultContentClosure1x1)
      ),
      GotoFileSymbolProviderResultContentClosure1x2(result, speedSearchOptions, this),
    )
  }

  object GotoFileSymbolsPanelTestKeys : TestDataKeys("goto-file-symbols") {
    val symbolsTreeTestData = key<TreeModel<SymbolTree>>("symbols-tree")
  }

  companion object : GotoProviderFactory<GotoFileSymbolsResult> {
    override val name: String = "File Symbols"
    override val plaqueText: String = "Symbols"
    override val trigger: Trigger = CommonTrigger.ShowGotoFileSymbols
    override val ReadScope.placeholderText: String
      get() = "Search for symbols in the file"

    @Composable
    override fun ElnoviaContext.createProvider(actionContext: ActionContext): GotoFileSymbolProvider =
      // Falls back to the editor of the last shown view when the action context names no editor (the panel's own, with
      // which its File Symbols toggle opens this tab).
      GotoFileSymbolProvider(actionContext.lastEditorEntity ?: lastShownEditor())

    /**
     * The editor of the view shown last that has one: an editor view's, or the editor half of a split view (a markdown
     * file's editor beside its preview), whose own editor view is not shown by itself and so keeps no show stamp.
     */
    private fun lastShownEditor(): EditorEntity? =
      ViewEntity::class.all().mapNotNull { view ->
        when (val entity = view.userEntity) {
          is EditorLayoutEntity -> view to entity.editor
          is SplitViewEntity -> entity.editorLayout?.let { view to it.editor }
          else -> null
        }
      }.maxByOrNull { (view, _) -> view.useCounter?.second ?: Long.MIN_VALUE }?.second
  }
}
