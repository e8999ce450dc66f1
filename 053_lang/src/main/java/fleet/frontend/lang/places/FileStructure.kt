/*
 * Sorts the places found in a file into a tree that follows the file's structure, and draws and
 * navigates the group nodes of that tree. A place's offset is mapped to the chain of structure
 * elements around it. Each element becomes one grouping key, outermost first, made of the file
 * descriptor and the element's aspect. For each key, a builder wraps the sorted child nodes in a
 * FileStructure node, which shows an icon and a name and opens the file at the element. The
 * registration creates the rule with the contribution's plugin scope, and the rule hands that
 * scope to each node, where it runs the navigation.
 */
package fleet.frontend.lang.places

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.width
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import fleet.api.FileDescriptor
import fleet.com.jetbrains.lang.syntax.ancestors
import fleet.com.jetbrains.lang.syntax.leafByOffset
import fleet.common.document.languageId
import fleet.common.places.PlacesFilterEntity
import fleet.common.places.fileDescriptor
import fleet.common.places.getTextRange
import fleet.frontend.lang.aspects.IJNodeAspect
import fleet.frontend.lang.symbols.nodeToAspect
import fleet.frontend.lang.syntaxAtOffset
import fleet.frontend.places.GroupingRuleEntity
import fleet.frontend.places.NodeWithMetrics
import fleet.frontend.places.PlacesTreeMetricsKey
import fleet.frontend.places.PlacesTreeNodeBuilder
import fleet.frontend.places.PresentableGroupingRule
import fleet.frontend.places.PresentableGroupingRuleType
import fleet.frontend.places.sorted
import fleet.kernel.plugins.ContributionScope
import fleet.util.openmap.BoundedOpenMap
import io.lacuna.bifurcan.Set
import fleet.ast.NodeWithAspect
import fleet.common.places.PlaceEntity
import fleet.common.util.getFileAddress
import fleet.compose.foundation.focusData
import fleet.compose.theme.components.Icon
import fleet.compose.theme.components.ItemCellColors
import fleet.compose.theme.components.ItemOpts
import fleet.compose.theme.components.UiText
import fleet.frontend.actions.FleetDataKeys
import fleet.frontend.actions.windowEntity
import fleet.frontend.lang.PresentableNodeAspect
import fleet.frontend.lang.icon
import fleet.frontend.lang.idRange
import fleet.frontend.lang.presentation
import fleet.frontend.layout.LayoutEntity
import fleet.frontend.layout.ShowOpts
import fleet.frontend.layout.TabGroupEntity
import fleet.frontend.navigation.ContextFile
import fleet.frontend.navigation.ContextFileType
import fleet.frontend.navigation.EditorNavigationParameters
import fleet.frontend.navigation.NavigationCaretPosition
import fleet.frontend.navigation.NavigationParameters
import fleet.frontend.navigation.navigate
import fleet.frontend.navigation.toNavigationParams
import fleet.frontend.navigation.update
import fleet.frontend.places.PlacesTreeNode
import fleet.frontend.places.toTreeItem
import fleet.kernel.plugins.PluginScope
import fleet.kernel.saga
import fleet.util.bifurcan.List

import elnovia.ElnoviaContext
import elnovia.model.ActionContext
import elnovia.model.ThemeKey
import elnovia.model.components.TreePath
import elnovia.ui.components.tree.TreeItem
import elnovia.ui.components.tree.TreeItemOpts
import elnovia.ui.components.tree.TreeItemDecoration
import elnovia.ui.components.tree.defaultTreeItemDecorationModifier

/**
 * Tree node for one structure element; its children are the places and nested elements grouped
 * under it.
 */
private data class FileStructure(
    val pluginScope: PluginScope,
    val aspect: NodeWithAspect<PresentableNodeAspect>,
    val fileDescriptor: FileDescriptor,
    val children: List<PlacesTreeNode>,
) : PlacesTreeNode {
    /**
     * Computed once at construction from the children, so two children holding 3 and 1 items give
     * 4.
     */
    override val itemsCount = children.sumOf { it.itemsCount }
    /**
     * Falls back to the node's raw source text when the aspect gives no presentation.
     */
    val presentation: String = aspect.presentation() ?: aspect.node.text.toString()
    val icon: ThemeKey<String> = aspect.icon()

    /**
     * The presentation serves both as the shown data and as the sorting key, so sibling elements
     * sort by their displayed name.
     */
    override fun toTreeItem(
        itemCellColors: (ElnoviaContext, ItemOpts) -> ItemCellColors,
        backgroundColor: ULong,
        itemActionsRenderFn: (context: ElnoviaContext, token: PlaceEntity, path: TreePath, opts: TreeItemOpts) -> Unit
    ): TreeItem<PlacesTreeNode> = this.toTreeItem(
        data = presentation,
        children = children,
        sortingKey = presentation,
        itemCellColors = itemCellColors,
        backgroundColor = backgroundColor,
        itemActionsRenderFn = itemActionsRenderFn
        ) { path, opts ->
            val decorationModifier = defaultTreeItemDecorationModifier()
            // Looked up each time the decoration is built; a null address leaves the plain
            // decoration modifier.
            val address = fileDescriptor.getFileAddress()
            // Focus data with the file is only attached when the descriptor resolves to a file address
            val itemModifier = if (address != null) {
                decorationModifier.focusData {
                    // The file goes into the focus data only while this item is under the cursor,
                    // so file actions act on the row the user is on.
                    if (opts.isCursor)
                        put(
                            FleetDataKeys.files, listOf(ContextFile(address, ContextFileType.File))
                        )
                }
            } else decorationModifier
            TreeItemDecoration(
                path,
                opts,
                itemCellColors,
                modifier = itemModifier,
            ) { _, _, colors ->
                Icon(icon, palette = colors.palette)
                // Keeps a 4 dp gap between the icon and the label.
                Spacer(modifier = Modifier.width(4.dp))
                UiText(presentation, color = colors.text)
            }
        }

    /**
     * preview maps to createTemporaryBuffer, and the editor is always asked to take focus.
     */
    override fun navigate(actionContext: ActionContext, tabGroup: TabGroupEntity?, sourceLayoutEntity: LayoutEntity?, preview: Boolean, close: Boolean) {
        // Navigation runs inside a saga on the plugin scope passed in at creation.
        pluginScope.saga {
            val showOpts = ShowOpts(focus = true,
                                    createTemporaryBuffer = preview,
                                    group = tabGroup,
                                    isActionsOverride = false,
                                    viewingSourceLayoutEntity = sourceLayoutEntity,
                                    windowEntity = actionContext.windowEntity)
            // Uses the same parameters as navigationParameters, so both paths open the same caret
            // position.
            navigate(navigationParameters(), showOpts)
        }
    }

    override fun navigationParameters(): NavigationParameters {
        // The caret goes to the start of the aspect's id range, not to the start of the node's
        // whole text.
        val offset = aspect.idRange().start
        return fileDescriptor.toNavigationParams()
            .update {
                set(EditorNavigationParameters.navigationCaretPositions, listOf(NavigationCaretPosition.Offset(offset)))
            }
    }

    /**
     * A group is displayed only while at least one child is displayed, so a group whose children
     * are all hidden is hidden too.
     */
    override fun displayed(): Boolean = children.any { it.displayed() }

    /**
     * Fixed at 0; the private setter keeps other code from changing it.
     */
    override var priority: Long = 0L
        private set

    /**
     * Any node that is not a FileStructure compares as equal, so only FileStructure siblings are
     * ordered, by presentation.
     */
    override fun compareTo(other: PlacesTreeNode): Int {
        if(other !is FileStructure) return 0
        return presentation.compareTo(other.presentation)
    }
}

/**
 * Groups the places of a file by the elements of the file's structure (classes, functions, ...) that hold them:
 * one key per enclosing element, outermost first, so a place inside a method sits under its class and then its
 * method. A place with no file, no syntax tree or no element around it gets no group.
 */
private class FileStructureGroupingRule(
  private val pluginScope: PluginScope,
) : PresentableGroupingRule<Pair<FileDescriptor, NodeWithAspect<PresentableNodeAspect>>> {
  /**
   * Name under which the rule is offered.
   */
  override val presentation: String = "File Structure"

  // After the folders (3), so the elements of a file sit under its folder.
  override val priority: Long = 4L

  /**
   * Each lookup below ends in an empty list when its value is missing, which leaves the place
   * ungrouped.
   */
  override suspend fun calcGroupingKeys(place: PlaceEntity): kotlin.collections.List<Pair<FileDescriptor, NodeWithAspect<PresentableNodeAspect>>> {
    val fileDescriptor = place.fileDescriptor ?: return emptyList()
    val document = place.rangeMarker?.document ?: return emptyList()
    // The place is located by the start of its text range.
    val offset = place.getTextRange().start
    val ast = document.syntaxAtOffset(offset)?.astAdjusted ?: return emptyList()
    // Gives a function from node to aspect for the document's language, or null when the language
    // offers none.
    val aspectOf = nodeToAspect(document.languageId, ast) ?: return emptyList()
    val leaf = ast.root().leafByOffset(offset) ?: return emptyList()
    // Ancestors run from the leaf upward, so asReversed turns a place inside method m of class C
    // from [m, C] into [C, m], outermost first. Only nodes whose aspect calls them file structure
    // elements become keys.
    return leaf.ancestors()
      .mapNotNull { node ->
        aspectOf(node)?.takeIf { it.isFileStructureElement(node) }?.let { aspect -> fileDescriptor to IJNodeAspect(node, aspect) }
      }
      .toList()
      .asReversed()
  }

  /**
   * The key carries both the file and the element, so the node can navigate without looking up the
   * place again.
   */
  override fun createNodeBuilder(key: Pair<FileDescriptor, NodeWithAspect<PresentableNodeAspect>>): PlacesTreeNodeBuilder {
    val (fileDescriptor, aspect) = key
    return object : PlacesTreeNodeBuilder {
      /**
       * Children are sorted before they are stored, and the children's metrics pass through
       * unchanged.
       */
      override fun build(
        children: List<PlacesTreeNode>,
        childrenMetrics: BoundedOpenMap<PlacesTreeMetricsKey, Long>,
        activeFilters: Set<PlacesFilterEntity>,
      ): NodeWithMetrics? =
        // An element holding no place gives no node.
        if (children.size() == 0L) null
        else NodeWithMetrics(FileStructure(pluginScope, aspect, fileDescriptor, children.sorted()), childrenMetrics)
    }
  }
}

/** Lets the places trees group places by the structure of their files. */
fun ContributionScope.registerFileStructureGroupingRule() {
  // Stores the rule together with the presentable rule type, under which places trees can find it.
  new(GroupingRuleEntity) {
    it[GroupingRuleEntity.typeAttr] = PresentableGroupingRuleType
    it[GroupingRuleEntity.ruleAttr] = FileStructureGroupingRule(pluginScope)
  }
}
