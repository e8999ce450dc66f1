/*
 * Builds the "go to file symbol" feature. nodeToAspect turns each syntax tree of a document into a
 * function that gives each node's presentable aspect. fileSymbolsTreeQuery builds a symbol tree
 * from those functions for the editor's caret, and filterLeaves and treeItem prune that tree and
 * render it. Both pick labels through displayName, which depends on a feature flag.
 * gotoFileSymbolExt registers the panel action, the provider and a default navigation offset; that
 * offset comes from findFirstSymbolOffset, which uses the single-AST nodeToAspect.
 */
package fleet.frontend.lang.symbols

import com.jetbrains.rhizomedb.entity
import fleet.api.workspace.document.LanguageId
import fleet.ast.AST
import fleet.com.jetbrains.lang.syntax.SyntaxNode
import fleet.common.document.DocumentEntity
import fleet.common.document.EditorEntity
import fleet.common.document.languageId
import fleet.compose.theme.text.TextMatching
import fleet.compose.theme.text.matches
import fleet.frontend.FeatureFlags
import fleet.frontend.actions.actions
import fleet.frontend.actions.reportedActions
import fleet.frontend.editor.multiCaretOrNull
import fleet.frontend.lang.NonPresentableNode
import fleet.frontend.lang.PresentableNodeAspect
import fleet.frontend.lang.PresentableNodeAspectProviderEntity
import fleet.frontend.lang.SymbolTree
import fleet.frontend.lang.ast
import fleet.frontend.lang.children
import fleet.frontend.lang.getAspectMap
import fleet.frontend.lang.idRange
import fleet.frontend.lang.symbolTree
import fleet.frontend.lang.syntaxes
import fleet.frontend.navigation.DefaultNavigationOffset
import fleet.frontend.navigation.defaultNavigationOffset
import fleet.frontend.ui.gotoPanel.BaseProviderIDs
import fleet.frontend.ui.gotoPanel.gotoProviderFactory
import fleet.frontend.ui.gotoPanel.showGotoProviderAction
import fleet.kernel.plugins.ContributionScope
import fleet.kernel.rete.Query
import fleet.kernel.rete.asQuery
import fleet.kernel.rete.map
import fleet.kernel.waitForNotNullWithTimeoutOrNull
import elnovia.model.ActionId
import elnovia.model.CommonTrigger
import elnovia.ui.components.tree.TreeItem
import elnovia.ui.components.tree.TreeItemDecoration

private val logger by lazy { createGotoFileSymbolLogger() }

/**
 * The panel opens with both the everywhere and the file-symbol providers; the action's identifier
 * is also reported in gotoFileSymbolExt.
 */
private val showGotoFileSymbolPanelAction =
  showGotoProviderAction(
    actionId = ActionId("goto/symbol-in-file"),
    title = "Go to File Symbol",
    providerIds = listOf(BaseProviderIDs.gotoEverywhere, BaseProviderIDs.gotoFileSymbol),
    trigger = CommonTrigger.ShowGotoFileSymbols,
  )

/**
 * Lets navigation place the caret on the document's first symbol; it yields null when no symbol is
 * found in time.
 */
private val defaultNavigationOffset = object : DefaultNavigationOffset {
  override suspend fun defaultOffsetOrNull(document: DocumentEntity): Long? =
    findFirstSymbolOffset(document)
}

/**
 * Emits Error when the document has no syntaxes or no language yields an aspect function.
 * Otherwise it emits a Result whose currentLeaf is looked up at the primary caret's offset, or at
 * a null offset when there is no multi-caret.
 */
fun fileSymbolsTreeQuery(e: EditorEntity): Query<GotoFileSymbolsTree> = e.asQuery().map { editor ->
  val document = editor.document
  // Syntaxes without an adjusted AST are dropped, so syntax is null only when the document has no
  // syntaxes list at all.
  val syntax = document.syntaxes?.mapNotNull { it.astAdjusted }
  val aspects = nodeToAspect(document)
  if (syntax == null || aspects.isEmpty()) {
    GotoFileSymbolsTree.Error(description = "Not available for this file type")
  }
  else {
    val symbols = symbolTree(syntax.map { it.root() }, nodeToAspect = aspects)
    val caret = editor.multiCaretOrNull?.primaryCaret
    GotoFileSymbolsTree.Result(
      tree = symbols,
      currentLeaf = symbols.findLeaf(offset = caret?.offset),
      editor = editor
    )
  }
}

/**
 * Prunes bottom-up: a node survives if any child survives or its own label matches, and null means
 * nothing matched. For example, with class Foo holding bar and baz and a matcher for "bar", Foo
 * stays with only bar.
 */
internal fun SymbolTree.filterLeaves(matcher: TextMatching.Matcher): SymbolTree? {
  val mappedSymbolTree = this.copy(
    children = this.children.mapNotNull { it.filterLeaves(matcher) },
  )
  return mappedSymbolTree.takeIf {
    it.children.isNotEmpty() ||
    mappedSymbolTree.displayName()?.let { displayName ->
      matcher.matches(displayName)
    } == true
  }
}

/**
 * The bare name is used when gotoSymbolByExactName is on; otherwise the presentation text is used.
 */
private fun SymbolTree.displayName() =
  if (FeatureFlags.gotoSymbolByExactName) {
    name
  }
  else {
    presentation
  }

/**
 * Prefers the registered aspect map, keyed by node type, when an AST is given and the map is
 * non-empty. Otherwise it falls back to the provider entity registered for the language id, and
 * returns null when neither exists.
 */
fun nodeToAspect(languageId: LanguageId?, ast: AST<*>?): ((SyntaxNode?) -> PresentableNodeAspect?)? {
  val aspectMap = getAspectMap(PresentableNodeAspect.Id, PresentableNodeAspect::class)
  return if (ast != null && aspectMap.isNotEmpty()) {
    { node -> node?.let { aspectMap.get(it.type) } }
  }
  else {
    languageId?.let {
      entity(PresentableNodeAspectProviderEntity.LanguageIdAttr, it)?.provider?.let { provider -> { node: SyntaxNode? -> node?.let(provider) } }
    }
  }
}

/** The presentable aspect of each node of [ast] in this language, as [nodeToAspect] gives it. */
@JvmName("nodeToAspectOfLanguage")
fun LanguageId?.nodeToAspect(ast: AST<*>?): ((SyntaxNode?) -> PresentableNodeAspect?)? = nodeToAspect(this, ast)

/**
 * A syntax's language comes from its AST root when that is a LanguageId, else from languageId.
 * Syntaxes with no language or no aspect function are skipped, and when two share a language the
 * later one wins in toMap.
 */
fun nodeToAspect(
  document: DocumentEntity?,
  languageId: LanguageId? = document?.languageId,
): Map<LanguageId, (SyntaxNode?) -> PresentableNodeAspect?> {
  return document?.syntaxes?.mapNotNull {
    val ast = it.astAdjusted
    val lLangId = ast?.root()?.language as? LanguageId ?: languageId
    val aspect = nodeToAspect(lLangId, ast)
    if (lLangId != null && aspect != null) lLangId to aspect
    else null
  }?.toMap() ?: emptyMap()
}

fun ContributionScope.gotoFileSymbolExt() {
  actions(showGotoFileSymbolPanelAction)
  gotoProviderFactory(BaseProviderIDs.gotoFileSymbol, GotoFileSymbolProvider.Companion)
  defaultNavigationOffset(defaultNavigationOffset)
  registerGotoFileSymbolView()
  reportedActions { listOf(showGotoFileSymbolPanelAction.identifier) }
}

/**
 * Children with neither name nor presentation are left out, so nodes built from children always
 * have a label. A non-root node called directly with neither label makes requireNotNull throw.
 */
fun SymbolTree.treeItem(root: Boolean): TreeItem<SymbolTree> {
  val symbol = this
  val displayableChildren = symbol.children.filter { it.name != null || it.presentation != null }
  val displayName =
    if (root) ""
    else requireNotNull(this.displayName() ?: presentation ?: name)
  return TreeItem<SymbolTree>(
    key = symbol.key,
    nodeId = symbol,
    hasChildren = displayableChildren.isNotEmpty(),
    initiallyExpanded = true,
    // the root (the file, with no name) shows no row of its own: its symbols stand at the top
    visible = !root,
    children = {
      displayableChildren.asSequence().map { child ->
        child.treeItem(root = false)
      }.toList()
    },
    textToMatch = displayName,
    content = { path, opts ->
      TreeItemDecoration(path, opts) { _, _, _ -> symbolTreeItemText(symbol, displayName) }
    },
  )
}

/**
 * Default offset for the caret should be located on one of the symbols
 */
private suspend fun findFirstSymbolOffset(document: DocumentEntity): Long? {
  // Only waits up to 100 ms for an AST that is already being produced.
  val waitTimeMillis = 100L
  val actualAst = waitForNotNullWithTimeoutOrNull(waitTimeMillis) {
    // we wait for the AST to appear, we don't build it here
    // it is ok if we fail here
    document.ast
  }
  if (actualAst == null) {
    logger.info { "Can't find or build AST for $document in ${waitTimeMillis}ms" }
    return null
  }
  val ast = actualAst.getActualAst()
  // Without any aspect function, every node maps to a null aspect.
  val aspectProvider: (SyntaxNode?) -> PresentableNodeAspect? = nodeToAspect(document.languageId, ast) ?: { null }
  val rootNode = ast.root()
  // A root explicitly marked non-presentable has no symbols to land on.
  if (aspectProvider(rootNode) == NonPresentableNode) {
    return null
  }
  // A failure while collecting children is logged and treated as having no symbols.
  val rootSubtree = runCatching {
    children(rootNode, aspectProvider)
  }.onFailure {
    logger.error(it)
    // ignore
  }.getOrNull()
  val firstRootSubTreeNode = rootSubtree?.firstOrNull() ?: return null
  val aspect = aspectProvider(firstRootSubTreeNode) ?: return null
  with(aspect) {
    // The offset is the start of the first top-level symbol's id range, or null when that symbol
    // has no id range.
    val (start) = idRange(firstRootSubTreeNode) ?: return null
    return start
  }
}
