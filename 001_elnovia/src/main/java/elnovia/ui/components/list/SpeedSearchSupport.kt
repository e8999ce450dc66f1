package elnovia.ui.components.list

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.input.pointer.PointerInputChange
import fleet.compose.foundation.FocusDataContext
import fleet.compose.theme.ActionContextCollector
import fleet.compose.theme.text.TextMatching
import kotlinx.collections.immutable.persistentHashSetOf
import elnovia.ElnoviaContext
import elnovia.StateCell
import elnovia.model.Action
import elnovia.model.ActionBuilder
import elnovia.model.ActionContext
import elnovia.model.ActionId
import elnovia.model.CommonDataKeys
import elnovia.model.CommonTrigger
import elnovia.model.PerformScope
import elnovia.model.Presenter
import elnovia.model.PresenterScope
import elnovia.model.Propagate
import elnovia.model.Requirement
import elnovia.model.Trigger
import elnovia.model.UniqueDataKey
import elnovia.model.components.TextInputData
import elnovia.readNonReactive
import elnovia.ui.components.createTextInputData
import elnovia.ui.events.HandlerScope

/** The actions of a list's speed search and of the keys its input passes on to the list. */
enum class SpeedSearchActionIds(id: String) {
  ClearSpeedSearch("speedSearch/clear"),
  ShowSpeedSearch("speedSearch/show"),
  InitSpeedSearch("speedSearch/init"),
  SelectPrevious("speedSearch/select-previous"),
  SelectNext("speedSearch/select-next"),
  Collapse("speedSearch/collapse"),
  Expand("speedSearch/expand"),
  SelectFirst("speedSearch/select-first"),
  SelectLast("speedSearch/select-last"),
  Confirm("speedSearch/confirm"),
  PageDown("speedSearch/page-down"),
  PageUp("speedSearch/page-up"),
  SelectItem("speedSearch/select-item"),
  ToggleItem("speedSearch/toggle-item"),
  ;

  val id = ActionId(id)
}

/** The focus data a list puts while its speed search is active: the cell holding the query. */
val SpeedSearchInputDataKey: UniqueDataKey<StateCell<TextInputData>> = UniqueDataKey("speedSearch.input")

private const val SPEED_SEARCH_PAGE = 10

internal fun initialInputModel(): TextInputData = createTextInputData("")

internal fun initialHasResults(): Boolean = true

internal fun initialIsActive(): Boolean = false

/**
 * Keeps [listModel] in step with the query: while [isActive] the query of [inputModel] is the
 * list's search data, [hasResults] tells whether any item matches, and the cursor goes to a match
 * as [moveCursorStrategy] says (the best one, or the first one from the cursor on).
 */
@Composable
internal fun <T> ElnoviaContext.reactiveListSpeedSearch(
  inputModel: StateCell<TextInputData>,
  isActive: StateCell<Boolean>,
  hasResults: StateCell<Boolean>?,
  listModel: ListModel<T>,
  matcherFn: (TextMatching, query: String) -> TextMatching.Matcher,
  moveCursorStrategy: SpeedSearchOptions.MoveCursorStrategy,
  actionContextCollector: ActionContextCollector,
) {
  val query = if (read(isActive)) read(inputModel).content else ""
  LaunchedEffect(query, listModel) {
    listModel.searchData.update { SearchData(query) }
    if (query.isEmpty()) {
      hasResults?.update { true }
      return@LaunchedEffect
    }
    val matcher = matcherFn(TextMatching, query)
    val items = listModel.items()
    val degrees = items.map { item -> item.textToMatch?.takeIf { item.selectable }?.let { matcher.matchingDegree(it) } ?: Int.MIN_VALUE }
    val matching = items.indices.filter { degrees[it] != Int.MIN_VALUE }
    hasResults?.update { matching.isNotEmpty() }
    if (matching.isEmpty()) return@LaunchedEffect
    val cursorIndex = items.indexOfFirst { it.key == listModel.state.readNonReactive().cursorKey }
    val target = when (moveCursorStrategy) {
      SpeedSearchOptions.MoveCursorStrategy.BEST_MATCH -> matching.maxBy { degrees[it] }
      SpeedSearchOptions.MoveCursorStrategy.CLOSEST_MATCH ->
        matching.firstOrNull { it >= cursorIndex } ?: matching.first()
      SpeedSearchOptions.MoveCursorStrategy.NONE -> return@LaunchedEffect
    }
    if (target != cursorIndex) listModel.moveCursor(actionContextCollector.collectActionContext(), items[target].key)
  }
}

internal fun focusDataHandler(inputModel: StateCell<TextInputData>): FocusDataContext.() -> Unit = {
  put(SpeedSearchInputDataKey, inputModel)
  // The field takes the focus a frame or more after the search opens: text typed in between still reaches the searched
  // view, and goes on the query.
  put(CommonDataKeys.contextActions, Action(SpeedSearchActionIds.InitSpeedSearch.id, title = "Type in SpeedSearch", triggers = setOf(CommonTrigger.Typing)) { _, context ->
    val text = context[CommonDataKeys.typedText]
    if (text.isNullOrEmpty()) Propagate.CONTINUE else Propagate.STOP.also { inputModel.update { createTextInputData(it.content + text) } }
  })
}

internal fun customFocusDataHandler(options: SpeedSearchOptions.Custom): FocusDataContext.() -> Unit =
  focusDataHandler(options.textInputState)

private fun closeSpeedSearch(isActive: StateCell<Boolean>, inputModel: StateCell<TextInputData>) {
  isActive.update { false }
  inputModel.update { initialInputModel() }
}

/** Escape: closes the search and empties its query. */
internal fun ActionBuilder.cancelSpeedSearchAction(
  isActive: StateCell<Boolean>,
  inputModel: StateCell<TextInputData>,
): Presenter = callback { closeSpeedSearch(isActive, inputModel) }

/** A click in the list closes the search; the click goes on to the list. */
internal fun clickHandler(
  inputModel: StateCell<TextInputData>,
  isActive: StateCell<Boolean>,
): (HandlerScope, PointerInputChange) -> Unit = { _, _ -> closeSpeedSearch(isActive, inputModel) }

/** Losing focus closes the search. */
internal fun focusLostHandler(inputModel: StateCell<TextInputData>, isActive: StateCell<Boolean>): () -> Unit = {
  closeSpeedSearch(isActive, inputModel)
}

/** Typing in the list opens the search with the typed text as its query. */
internal fun typingHandler(
  inputModel: StateCell<TextInputData>,
  isActive: StateCell<Boolean>,
): (PerformScope, String) -> Unit = { _, typedText ->
  // Keys typed fast after the first may come here before the list shows its search: they go on the query.
  inputModel.update { createTextInputData(if (isActive.readNonReactive()) it.content + typedText else typedText) }
  isActive.update { true }
}

/** Typing opens the caller's search: its own handler takes the text, or else the text becomes the query. */
internal fun customActivateByTypingHandler(options: SpeedSearchOptions.Custom): (PerformScope, String) -> Unit = { scope, typedText ->
  val handler = options.typingHandler
  if (handler != null) handler(scope, typedText) else options.textInputState.update { createTextInputData(typedText) }
  options.isActive.update { true }
}

/** Find opens the search with an empty query. */
internal fun PresenterScope.activateActionPresenter(isActive: StateCell<Boolean>) {
  callback { isActive.update { true } }
}

/** Typing opens the search only for printable text (a bare space stays with the list). */
internal fun PresenterScope.typingPresenter(
  typedText: Requirement<String>,
  initialize: (PerformScope, typedText: String) -> Unit,
) {
  val text = __internalActionContext[CommonDataKeys.typedText]
  if (text.isNullOrBlank() || text.any { it.isISOControl() }) {
    hidden = true
    return
  }
  callback { initialize(this, getValue(typedText)) }
}

@Suppress("UNCHECKED_CAST")
private fun ActionContext.listActions(): ListActions<Any?>? =
  (this[ListDataKeys.listModel] as ListModel<Any?>?)?.let { ListActions(it) }

private fun ListActions<Any?>.moveTo(index: (Int) -> Int, actionContext: ActionContext) {
  val items = listModel.items().filter { it.selectable }
  if (items.isEmpty()) return
  listModel.moveCursor(actionContext, items[index(items.size).coerceIn(0, items.size - 1)].key)
}

/** The keys the search input passes on to the list below it: cursor moves and confirm. */
internal fun speedSearchEditorModelHandler(): ActionContext.(trigger: CommonTrigger) -> Propagate = { trigger ->
  val actions = listActions()
  if (actions == null) Propagate.CONTINUE else when (trigger) {
    CommonTrigger.ArrowUp -> { actions.moveCursor(Direction.Backward, this); Propagate.STOP }
    CommonTrigger.ArrowDown -> { actions.moveCursor(Direction.Forward, this); Propagate.STOP }
    CommonTrigger.Home -> { actions.moveTo({ 0 }, this); Propagate.STOP }
    CommonTrigger.End -> { actions.moveTo({ it - 1 }, this); Propagate.STOP }
    CommonTrigger.PageUp -> { repeat(SPEED_SEARCH_PAGE) { actions.moveCursor(Direction.Backward, this) }; Propagate.STOP }
    CommonTrigger.PageDown -> { repeat(SPEED_SEARCH_PAGE) { actions.moveCursor(Direction.Forward, this) }; Propagate.STOP }
    CommonTrigger.Confirm -> actions.confirm(this)
    else -> Propagate.CONTINUE
  }
}

/** Space in the search input selects or toggles the list's cursor item. */
internal fun speedSearchSpaceEditorModelHandler(): ActionContext.(trigger: Trigger) -> Propagate = { trigger ->
  val actions = listActions()
  val cursor = actions?.listModel?.state?.readNonReactive()?.cursorKey
  if (actions == null || cursor == null) Propagate.CONTINUE else {
    actions.listModel.state.update { s ->
      when {
        trigger == CommonTrigger.Toggle && cursor in s.selection -> s.copy(selection = s.selection.remove(cursor))
        trigger == CommonTrigger.Toggle -> s.copy(selection = s.selection.add(cursor))
        else -> s.copy(selection = persistentHashSetOf(cursor))
      }
    }
    Propagate.STOP
  }
}
