/*
 * Builds a two-pane main/detail view. The first pane shows a list or tree, and the second shows
 * the detail for the item under that model's cursor. The public MainDetail entry points create a
 * FocusRequester and a FocusState holder, open a FocusTargetScope with them, and attach both to
 * the main pane through mainDecorationBox, so focus changes there write back into that holder. The
 * InnerMainDetail overloads turn a list or tree model into a mainContent composable plus a
 * getSelectedMainItem reader, and every path ends in the private InnerMainDetail, which lays the
 * panes out in a SplitView. The overloads taking a header lambda wrap the main content in
 * HeaderLayout.
 */
package elnovia.ui.components

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.FocusState
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.unit.dp
import fleet.compose.theme.components.modifiers.clickable
import elnovia.ElnoviaContext
import elnovia.OptOutFromScopes
import elnovia.ReadScope
import elnovia.StateCell
import elnovia.state
import elnovia.ui.components.list.InnerListView
import elnovia.ui.components.list.ListModel
import elnovia.ui.components.list.listCursor
import elnovia.ui.components.split.SplitDirection
import elnovia.ui.components.split.SplitPart
import elnovia.ui.components.split.SplitState
import elnovia.ui.components.split.SplitView
import elnovia.ui.components.split.SplitViewOptions
import elnovia.ui.components.split.StretchPolicy
import elnovia.ui.components.split.defaultSplitViewOptions
import elnovia.ui.components.tree.InnerTree
import elnovia.ui.components.tree.TreeModel
import elnovia.ui.components.tree.treeCursor
import elnovia.ui.core.ScrollDirection
import elnovia.ui.core.ScrollState
import elnovia.ui.core.boundary
import elnovia.ui.withModifier

/**
 * Chooses which pane the policy preserves from the split direction: HORIZONTAL gives
 * SplitPart.FIRST (the main pane), and any other direction gives SplitPart.SECOND (the detail
 * pane). The two dp values are passed to PartPreserve as given.
 */
private fun defaultMainDetailStretchPolicy(direction: SplitDirection): StretchPolicy.PartPreserve {
  val part = if (direction == SplitDirection.HORIZONTAL) SplitPart.FIRST else SplitPart.SECOND
  return StretchPolicy.PartPreserve(part, 240.dp, 24.dp)
}

/**
 * List variant for callers already inside a FocusTargetScope. It creates no focus objects of its
 * own and forwards everything to the decoration-box overload. Its decoration puts
 * mainHeaderContent in HeaderLayout's header slot and the list in its content slot.
 */
@Composable
fun <ItemType : Any, DetailItemType : Any> FocusTargetScope.InnerMainDetail(
  listModel: ListModel<ItemType>,
  mainHeaderContent: @Composable ElnoviaContext.() -> Unit,
  modifier: Modifier = Modifier,
  direction: SplitDirection = SplitDirection.HORIZONTAL,
  stretchPolicy: StretchPolicy = defaultMainDetailStretchPolicy(direction),
  splitViewOptions: SplitViewOptions = defaultSplitViewOptions(),
  splitState: StateCell<SplitState> = state { SplitState.fromPolicy(stretchPolicy) },
  isDetailVisible: StateCell<Boolean> = state { true },
  emptyStateText: String = "Select item to see details",
  navigateDetailItem: (suspend (ItemType) -> DetailItemType)? = null,
  detailContent:
    @Composable
    ElnoviaContext.(item: ItemType, detailItem: DetailItemType?) -> Unit
) {
  InnerMainDetail(
    listModel = listModel,
    modifier = modifier,
    direction = direction,
    stretchPolicy = stretchPolicy,
    splitViewOptions = splitViewOptions,
    splitState = splitState,
    isDetailVisible = isDetailVisible,
    emptyStateText = emptyStateText,
    mainDecorationBox = {
      HeaderLayout(
        headerContent = { mainHeaderContent() },
        content = it
      )
    },
    navigateDetailItem = navigateDetailItem,
    detailContent = detailContent
  )
}

/**
 * List entry point from a plain ElnoviaContext. The FocusRequester and the FocusState holder are
 * remembered, so they survive recomposition and the scope keeps pointing at the same objects.
 */
@Composable
fun <ItemType : Any, DetailItemType : Any> ElnoviaContext.MainDetail(
  listModel: ListModel<ItemType>,
  modifier: Modifier = Modifier,
  direction: SplitDirection = SplitDirection.HORIZONTAL,
  stretchPolicy: StretchPolicy = defaultMainDetailStretchPolicy(direction),
  splitViewOptions: SplitViewOptions = defaultSplitViewOptions(),
  splitState: StateCell<SplitState> = state { SplitState.fromPolicy(stretchPolicy) },
  isDetailVisible: StateCell<Boolean> = state { true },
  emptyStateText: String = "Select item to see details",
  mainDecorationBox:
    @Composable
    ElnoviaContext.(content: @Composable ElnoviaContext.() -> Unit) -> Unit = { it() },
  navigateDetailItem: (suspend (ItemType) -> DetailItemType)? = null,
  detailContent:
    @Composable
    ElnoviaContext.(item: ItemType, detailItem: DetailItemType?) -> Unit
) {
  // Stays null until the first onFocusChanged callback fires on the main pane.
  var mainFocusState by remember { mutableStateOf<FocusState?>(null) }
  val mainFocusRequester = remember { FocusRequester() }
  // The state is passed as a getter lambda rather than a value, so the scope reads the latest
  // focus state whenever it asks instead of the value captured at this composition.
  FocusTargetScope(mainFocusRequester, { mainFocusState }) {
    InnerMainDetail(
      listModel = listModel,
      modifier = modifier,
      direction = direction,
      stretchPolicy = stretchPolicy,
      splitViewOptions = splitViewOptions,
      splitState = splitState,
      isDetailVisible = isDetailVisible,
      emptyStateText = emptyStateText,
      mainDecorationBox = { content ->
        // Tracks the focus of the main part so the surrounding focus target can report it
        withModifier(Modifier.focusRequester(mainFocusRequester).onFocusChanged { mainFocusState = it }) {
          // The caller's decoration runs inside the withModifier block that carries the focus
          // requester and the focus-change listener.
          mainDecorationBox(content)
        }
      },
      navigateDetailItem = navigateDetailItem,
      detailContent = detailContent
    )
  }
}

/**
 * List decoration-box overload. It builds the main pane from InnerListView and derives the
 * selection from listCursor. A null cursor yields a null selection, which makes the detail pane
 * show the placeholder.
 */
@Composable
fun <ItemType : Any, DetailItemType : Any> FocusTargetScope.InnerMainDetail(
  listModel: ListModel<ItemType>,
  modifier: Modifier = Modifier,
  direction: SplitDirection = SplitDirection.HORIZONTAL,
  stretchPolicy: StretchPolicy = defaultMainDetailStretchPolicy(direction),
  splitViewOptions: SplitViewOptions = defaultSplitViewOptions(),
  splitState: StateCell<SplitState> = state { SplitState.fromPolicy(stretchPolicy) },
  isDetailVisible: StateCell<Boolean> = state { true },
  emptyStateText: String = "Select item to see details",
  mainDecorationBox:
    @Composable
    ElnoviaContext.(content: @Composable ElnoviaContext.() -> Unit) -> Unit = { it() },
  navigateDetailItem: (suspend (ItemType) -> DetailItemType)? = null,
  detailContent:
    @Composable
    ElnoviaContext.(item: ItemType, detailItem: DetailItemType?) -> Unit
) {
  // Bound to a local before entering the nested receiver lambdas, so the click handler below
  // refers to this FocusTargetScope's requester.
  val mainFocusRequester = focusRequester
  InnerMainDetail(
    mainContent = {
      withModifier(Modifier.fillMaxWidth().clickable({ _, _ -> mainFocusRequester.requestFocus() })) {
        // The caller's decoration (HeaderLayout in the header overload) wraps the list. The
        // default decoration just invokes the content.
        mainDecorationBox {
          // Explicit receiver so the list renders in the outer FocusTargetScope rather than the
          // decoration's ElnoviaContext.
          this@InnerMainDetail.InnerListView(listModel)
        }
      }
    },
    getSelectedMainItem = { listCursor(listModel)?.item },
    direction = direction,
    stretchPolicy = stretchPolicy,
    splitViewOptions = splitViewOptions,
    splitState = splitState,
    isDetailVisible = isDetailVisible,
    emptyStateText = emptyStateText,
    navigateDetailItem = navigateDetailItem,
    detailContent = detailContent,
    modifier = modifier
  )
}

/**
 * Tree variant with a header. The header is typed with a FocusTargetScope receiver because the
 * tree's decoration box uses that receiver, unlike the list variant's ElnoviaContext. The detail
 * item is typed Any? instead of a separate type parameter.
 */
@Composable
fun <ItemType : Any> ElnoviaContext.MainDetail(
  treeModel: TreeModel<ItemType>,
  mainHeaderContent: @Composable FocusTargetScope.() -> Unit,
  modifier: Modifier = Modifier,
  direction: SplitDirection = SplitDirection.HORIZONTAL,
  stretchPolicy: StretchPolicy = defaultMainDetailStretchPolicy(direction),
  splitViewOptions: SplitViewOptions = defaultSplitViewOptions(),
  splitState: StateCell<SplitState> = state { SplitState.fromPolicy(stretchPolicy) },
  isDetailVisible: StateCell<Boolean> = state { true },
  scrollDirection: ScrollDirection = ScrollDirection.BOTH,
  mainScrollState: StateCell<ScrollState> = state { ScrollState.empty() },
  emptyStateText: String = "Select item to see details",
  navigateDetailItem: (suspend (ItemType) -> Any?)? = null,
  detailContent: @Composable ElnoviaContext.(item: ItemType, detailItem: Any?) -> Unit
) {
  // Delegates to the tree decoration-box MainDetail, which creates the focus requester and state,
  // so none are made here.
  MainDetail(
    treeModel = treeModel,
    modifier = modifier,
    direction = direction,
    stretchPolicy = stretchPolicy,
    splitViewOptions = splitViewOptions,
    splitState = splitState,
    isDetailVisible = isDetailVisible,
    scrollDirection = scrollDirection,
    mainScrollState = mainScrollState,
    emptyStateText = emptyStateText,
    mainDecorationBox = {
      HeaderLayout(
        headerContent = mainHeaderContent,
        content = it
      )
    },
    navigateDetailItem = navigateDetailItem,
    detailContent = detailContent
  )
}

/**
 * Tree header variant for callers already inside a FocusTargetScope. It forwards to the
 * decoration-box overload with the header wrapped in HeaderLayout and adds no focus tracking.
 */
@Composable
fun <ItemType : Any> FocusTargetScope.InnerMainDetail(
  treeModel: TreeModel<ItemType>,
  mainHeaderContent: @Composable FocusTargetScope.() -> Unit,
  modifier: Modifier = Modifier,
  direction: SplitDirection = SplitDirection.HORIZONTAL,
  stretchPolicy: StretchPolicy = defaultMainDetailStretchPolicy(direction),
  splitViewOptions: SplitViewOptions = defaultSplitViewOptions(),
  splitState: StateCell<SplitState> = state { SplitState.fromPolicy(stretchPolicy) },
  isDetailVisible: StateCell<Boolean> = state { true },
  scrollDirection: ScrollDirection = ScrollDirection.BOTH,
  mainScrollState: StateCell<ScrollState> = state { ScrollState.empty() },
  emptyStateText: String = "Select item to see details",
  navigateDetailItem: (suspend (ItemType) -> Any?)? = null,
  detailContent: @Composable ElnoviaContext.(item: ItemType, detailItem: Any?) -> Unit
) {
  InnerMainDetail(
    treeModel = treeModel,
    modifier = modifier,
    direction = direction,
    stretchPolicy = stretchPolicy,
    splitViewOptions = splitViewOptions,
    splitState = splitState,
    isDetailVisible = isDetailVisible,
    scrollDirection = scrollDirection,
    mainScrollState = mainScrollState,
    emptyStateText = emptyStateText,
    mainDecorationBox = {
      HeaderLayout(
        headerContent = mainHeaderContent,
        content = it
      )
    },
    navigateDetailItem = navigateDetailItem,
    detailContent = detailContent
  )
}

/**
 * Shared core for the list and tree paths. DetailItemType has no upper bound here, so it may
 * itself be nullable. The main pane arrives as a ready composable, and the selection comes from a
 * ReadScope reader, so this function knows nothing about lists or trees.
 */
@OptOutFromScopes
@Composable
private fun <ItemType : Any, DetailItemType> FocusTargetScope.InnerMainDetail(
  mainContent: @Composable FocusTargetScope.() -> Unit,
  getSelectedMainItem: ReadScope.() -> ItemType?,
  direction: SplitDirection,
  stretchPolicy: StretchPolicy,
  splitViewOptions: SplitViewOptions,
  splitState: StateCell<SplitState>,
  isDetailVisible: StateCell<Boolean>,
  emptyStateText: String,
  navigateDetailItem: (suspend (ItemType) -> DetailItemType)?,
  detailContent:
    @Composable
    ElnoviaContext.(item: ItemType, detailItem: DetailItemType?) -> Unit,
  modifier: Modifier = Modifier
) {
  boundary {
    withModifier(modifier) {
      // isDetailVisible is passed as the second-pane visibility. splitState is supplied by the
      // caller, so whatever it holds is shared with anyone else holding the same cell.
      SplitView(
        direction = direction,
        stretchPolicy = stretchPolicy,
        options = splitViewOptions,
        splitState = splitState,
        isSecondPaneVisible = isDetailVisible,
        firstPane = {
          this@InnerMainDetail.mainContent()
        },
        secondPane = {
          val selectedItem = getSelectedMainItem()
          if (selectedItem == null) {
            // No selection, including an empty model or a missing cursor, shows emptyStateText
            // with 32 dp padding instead of calling detailContent.
            SelectedItemPlaceholder(
              label = emptyStateText,
              modifier = Modifier.padding(32.dp)
            )
          } else {
            // Keyed on the selected item, so changing the selection starts again from null. For
            // example, if A's detail is loaded and B is then selected, detailContent gets (B,
            // null) until B's navigation completes, never (B, detail of A).
            var detailItemState by remember(selectedItem) { mutableStateOf<DetailItemType?>(null) }
            // Keyed on the same item, so a selection change cancels the coroutine still running
            // for the previous item, and its late result is not written.
            LaunchedEffect(selectedItem) {
              // When navigateDetailItem is null, the state is set to null and detailContent always
              // receives null for the detail item.
              detailItemState = navigateDetailItem?.invoke(selectedItem)
            }
            // Called on every recomposition of the pane: first with null, then again with the
            // navigated result once the effect assigns it.
            detailContent(selectedItem, detailItemState)
          }
        }
      )
    }
  }
}

/**
 * Tree entry point from a plain ElnoviaContext, with the same focus wiring as the list entry
 * point. The decoration box has a FocusTargetScope receiver and is handed down to InnerTree
 * instead of being wrapped around the pane here.
 */
@Composable
fun <ItemType : Any> ElnoviaContext.MainDetail(
  treeModel: TreeModel<ItemType>,
  modifier: Modifier = Modifier,
  direction: SplitDirection = SplitDirection.HORIZONTAL,
  stretchPolicy: StretchPolicy = defaultMainDetailStretchPolicy(direction),
  splitViewOptions: SplitViewOptions = defaultSplitViewOptions(),
  splitState: StateCell<SplitState> = state { SplitState.fromPolicy(stretchPolicy) },
  isDetailVisible: StateCell<Boolean> = state { true },
  scrollDirection: ScrollDirection = ScrollDirection.BOTH,
  mainScrollState: StateCell<ScrollState> = state { ScrollState.empty() },
  emptyStateText: String = "Select item to see details",
  mainDecorationBox:
    @Composable
    FocusTargetScope.(content: @Composable FocusTargetScope.() -> Unit) -> Unit = { it() },
  navigateDetailItem: (suspend (ItemType) -> Any?)? = null,
  detailContent: @Composable ElnoviaContext.(item: ItemType, detailItem: Any?) -> Unit
) {
  // Remembered so the same requester is used for the scope and the modifier across recompositions.
  val focusRequester = remember { FocusRequester() }
  // Null until the main pane first reports a focus change. The scope reads it through the lambda
  // below.
  var focusState by remember { mutableStateOf<FocusState?>(null) }
  FocusTargetScope(focusRequester, { focusState }) {
    InnerMainDetail(
      treeModel = treeModel,
      modifier = modifier,
      direction = direction,
      stretchPolicy = stretchPolicy,
      splitViewOptions = splitViewOptions,
      splitState = splitState,
      isDetailVisible = isDetailVisible,
      scrollDirection = scrollDirection,
      mainScrollState = mainScrollState,
      emptyStateText = emptyStateText,
      mainDecorationBox = { content ->
        // Tracks the focus of the main part so the surrounding focus target can report it
        withModifier(Modifier.focusRequester(focusRequester).onFocusChanged { focusState = it }) {
          // The explicit label runs the caller's decoration with the FocusTargetScope that this
          // decoration lambda receives.
          this@InnerMainDetail.mainDecorationBox(content)
        }
      },
      navigateDetailItem = navigateDetailItem,
      detailContent = detailContent
    )
  }
}

/**
 * Tree decoration-box overload. Unlike the list overload, it adds no full-width click-to-focus
 * modifier, and it passes mainDecorationBox to InnerTree rather than wrapping the main pane
 * itself.
 */
@Composable
fun <ItemType : Any> FocusTargetScope.InnerMainDetail(
  treeModel: TreeModel<ItemType>,
  modifier: Modifier = Modifier,
  direction: SplitDirection = SplitDirection.HORIZONTAL,
  stretchPolicy: StretchPolicy = defaultMainDetailStretchPolicy(direction),
  splitViewOptions: SplitViewOptions = defaultSplitViewOptions(),
  splitState: StateCell<SplitState> = state { SplitState.fromPolicy(stretchPolicy) },
  isDetailVisible: StateCell<Boolean> = state { true },
  scrollDirection: ScrollDirection = ScrollDirection.BOTH,
  mainScrollState: StateCell<ScrollState> = state { ScrollState.empty() },
  emptyStateText: String = "Select item to see details",
  mainDecorationBox:
    @Composable
    FocusTargetScope.(content: @Composable FocusTargetScope.() -> Unit) -> Unit = { it() },
  navigateDetailItem: (suspend (ItemType) -> Any?)? = null,
  detailContent: @Composable ElnoviaContext.(item: ItemType, detailItem: Any?) -> Unit
) {
  // The selection is taken from treeCursor. A null cursor gives a null selection, and the detail
  // pane then shows the placeholder.
  InnerMainDetail(
    mainContent = {
      InnerTree(
        model = treeModel,
        scrollState = mainScrollState,
        scrollDirection = scrollDirection,
        mainDecorationBox = mainDecorationBox
      )
    },
    getSelectedMainItem = { treeCursor(treeModel)?.item },
    direction = direction,
    stretchPolicy = stretchPolicy,
    splitViewOptions = splitViewOptions,
    splitState = splitState,
    isDetailVisible = isDetailVisible,
    emptyStateText = emptyStateText,
    navigateDetailItem = navigateDetailItem,
    detailContent = detailContent,
    modifier = modifier
  )
}
