package elnovia.ui.components.tree

import java.lang.ref.WeakReference
import java.util.WeakHashMap
import kotlinx.collections.immutable.PersistentSet
import kotlinx.collections.immutable.toPersistentHashSet
import elnovia.Cell
import elnovia.ReadScope
import elnovia.StateCell
import elnovia.model.components.TreePath
import elnovia.model.components.TreeState
import elnovia.ui.components.list.ListItem
import elnovia.ui.components.list.ListModel
import elnovia.ui.components.list.ListState
import elnovia.ui.components.list.ListViewOptions
import elnovia.ui.components.list.SearchData

/**
 * The rows that the tree shows now, as a list keyed by their paths, for list tools such as speed
 * search. The list's cursor and selection are the tree's own and its search query is the tree's
 * search, so a change made through the list shows in the tree. The same list is returned while it is
 * held and the number of rows stays the same.
 */
val <T> TreeModel<T>.listModel: ListModel<TreeItem<T>>
  get() {
    val size = with(ReadScope.empty) { linearize(this@listModel) }.size
    synchronized(treeListModels) {
      @Suppress("UNCHECKED_CAST")
      val cached = treeListModels[this]?.get() as ListModel<TreeItem<T>>?
      if (cached != null && cached.size == size) return cached
      val model = cached?.copy(size = size) ?: treeListModel(this, size)
      treeListModels[this] = WeakReference(model)
      return model
    }
  }

// held weakly: a list holds its tree (its rows are read from it), which would else never leave the map
private val treeListModels = WeakHashMap<TreeModel<*>, WeakReference<ListModel<*>>>()

private fun <T> treeListModel(tree: TreeModel<T>, size: Int): ListModel<TreeItem<T>> {
  val treeSearch = tree.search
  return ListModel(
    size = size,
    state = TreeListState(tree.state),
    index = Cell {
      linearize(tree).withIndex().associate { (index, row) -> row.path as Any to index }
    },
    // the tree's speed search: the list's rows while a query is typed are the matching ones where it filters (its field's
    // Down and Up go among them); a tree that selects its first row has it as the list does until its cursor is on a row,
    // so that Enter with no row chosen confirms that row (a tree under a line left it to the text, which broke the line)
    options = ListViewOptions(speedSearchOptions = tree.options.speedSearchOptions, selectFirstItem = tree.options.selectFirstItem),
    searchData = if (treeSearch != null) TreeSearchData(treeSearch) else StateCell.Constant(SearchData()),
    onSelect = tree.onSelect?.let { onSelect -> { scope, items -> onSelect(scope, items) } },
    onConfirm = tree.onConfirm?.let { onConfirm -> { scope, items -> onConfirm(scope, items) } },
    nth = { scope, index ->
      val row = with(scope) { linearize(tree) }[index]
      val treeState = with(scope) { tree.state.read() }
      ListItem(
        key = row.path,
        item = row.treeItem,
        heightKey = row.treeItem.heightKey,
        selectable = row.selectable,
        textToMatch = row.treeItem.textToMatch,
      ) { opts ->
        row.treeItem.content(this, row.path, TreeItemOpts(
          isFocused = opts.isFocused,
          isHovered = opts.isHovered,
          isSelected = opts.isSelected,
          isCursor = opts.isCursor,
          hasSelectionAbove = false,
          hasSelectionBelow = false,
          isExpanded = isExpanded(row.treeItem, row.path, treeState),
          isToggleable = row.treeItem.expandable,
          nodeDepth = row.level,
          indentLeaf = false,
          selectionBorderEnabled = opts.selectionBorderEnabled,
          matcher = opts.matcher,
        ))
      }
    },
  )
}

/** The tree's cursor, selection and scroll seen as a list's, keyed by tree paths. */
private class TreeListState(private val treeState: StateCell<TreeState>) : StateCell<ListState> {
  override fun ReadScope.read(): ListState = with(treeState) { read() }.toListState()

  override fun update(f: (ListState) -> ListState) {
    treeState.update { tree ->
      val list = f(tree.toListState())
      tree.copy(
        cursor = list.cursorKey as? TreePath,
        selection = list.selection.filterIsInstance<TreePath>().toPersistentHashSet(),
        scrollCommand = list.scrollCommand,
        multiSelectionAnchor = list.multiSelectionAnchorKey as? TreePath,
      )
    }
  }

  private fun TreeState.toListState(): ListState {
    val selectedKeys: PersistentSet<Any> = selection
    return ListState(cursor, selectedKeys, scrollCommand, multiSelectionAnchor)
  }
}

/** The tree's search text seen as a list's search data. */
private class TreeSearchData<T>(private val search: StateCell<String>) : StateCell<SearchData<T>> {
  override fun ReadScope.read(): SearchData<T> = SearchData(with(search) { read() })

  override fun update(f: (SearchData<T>) -> SearchData<T>) {
    search.update { query -> f(SearchData(query)).query }
  }
}
