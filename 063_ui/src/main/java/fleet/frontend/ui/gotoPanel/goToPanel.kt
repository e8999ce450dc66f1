package fleet.frontend.ui.gotoPanel

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.withFrameNanos
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.isAltPressed
import androidx.compose.ui.input.key.isCtrlPressed
import androidx.compose.ui.input.key.isMetaPressed
import androidx.compose.ui.input.key.isShiftPressed
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.onPreviewKeyEvent
import androidx.compose.ui.input.key.type
import androidx.compose.ui.unit.dp
import com.jetbrains.rhizomedb.exists
import fleet.compose.foundation.input.InputEvent
import fleet.compose.foundation.input.inputHandler
import fleet.compose.foundation.overrideContextActions
import fleet.compose.theme.flowCellRestart
import fleet.frontend.LocalPluginScope
import elnovia.ElnoviaContext
import elnovia.readNonReactive
import elnovia.remember
import elnovia.scope
import elnovia.sideEffect
import elnovia.state
import elnovia.model.ActionContext
import elnovia.model.CommonTrigger
import elnovia.model.FleetActionIds
import elnovia.model.Propagate
import elnovia.model.buildAction
import elnovia.model.performAction
import elnovia.ui.core.actionContext
import elnovia.ui.events.KeyboardModifiers
import elnovia.windowManagement.api.ElementState
import elnovia.windowManagement.api.ModifierKey
import elnovia.windowManagement.extensions.CONTROL
import elnovia.windowManagement.extensions.Keys
import elnovia.windowManagement.extensions.SHIFT
import elnovia.windowManagement.extensions.key
import elnovia.windowManagement.extensions.windowKeyboardInputState
import elnovia.ui.core.boundary
import elnovia.ui.core.getFocusNode
import elnovia.ui.core.releaseKeys
import elnovia.ui.withModifier

/**
 * The goto panel dialog: the actions that switch between the base providers, then, for the
 * active scope, its provider, search options, query and results, and the panel content.
 */
@Composable
fun ElnoviaContext.goToPanel(gotoPanel: GotoPanel) {
  // the panel and its parts may compose once more after it closed (its last results come, a key is typed), before it
  // leaves: they read it only while it exists
  if (!gotoPanel.exists()) return
  val pluginScope = LocalPluginScope.current
  val searching = state(GotoPanelGoToPanelSearchingClosure)
  // The query whose results the panel shows, and an Enter that waits for the results of the query as typed: an Enter
  // right after the last key (which reaches the search a frame and its debounce later) confirmed the results of the
  // query before it (Go to Line went to 1:1 for 1:12, Go to File opened the recent file shown for no query).
  val searched = state<String?> { null }
  // the query whose results the search has given, shown from the next frame on (see below)
  val found = state<String?> { null }
  val confirmPending = state { false }
  val focusNode = getFocusNode()
  val textInputState = state(GotoPanelGoToPanelTextInputStateClosure)
  val activeScope = gotoPanel.activeScope()
  val base = gotoPanel.baseScope()
  val baseProviders = gotoPanelBaseProviders()
  val query = read(textInputState).content
  // A new scope or query starts again from the first page of results.
  val pagesState = scope(listOf(activeScope, query)) { state(GotoPanelGoToPanelPagesStateClosure1x1) }
  // Switching tabs only makes sense when the panel was opened on one of them.
  val tabActions = if (base in baseProviders) {
    listOf(
      buildAction(GotoActionIds.NextTab.id, "Next Tab") {
        shortcut(CommonTrigger.NextTab)
        callback(GotoPanelGoToPanelClosure1x1x1(pluginScope, baseProviders, base, gotoPanel))
      },
      buildAction(GotoActionIds.PrevTab.id, "Previous Tab") {
        shortcut(CommonTrigger.PrevTab)
        callback(GotoPanelGoToPanelClosure1x2x1(pluginScope, baseProviders, base, gotoPanel))
      },
    )
  }
  else {
    emptyList()
  }
  // the switcher's moves asked for before its list took the keys (a Tab, Down or Up with Ctrl held that the panel took, or
  // a Ctrl+Tab before the panel had the focus, which asyncPerformGotoPanelAction counts) are made once the panel holds its
  // results, one at a time, and before a confirm held
  val movesAsked = state { 0 }
  val movesMade = state { 0 }
  boundary {
    if (!gotoPanel.exists()) return@boundary
    val moves = read(movesAsked) + (gotoPanel.actionContext?.get(switcherMoves) ?: 0)
    val made = read(movesMade)
    if (made != moves && read(searched) == read(textInputState).content) LaunchedEffect(made, moves) {
      for (frame in 1..10) { withFrameNanos { }; if (actionContext(focusNode).performAction(if (moves > made) CommonTrigger.ArrowDown else CommonTrigger.ArrowUp) == Propagate.STOP) break }
      movesMade.update { if (moves > it) it + 1 else it - 1 }
    }
  }
  // the switcher whose results come when Ctrl is up already confirms its choice then: the release of a quick Ctrl+Tab that
  // came before the panel had the focus reached no handler
  boundary {
    if (activeScope.trigger == FleetActionIds.ShowSwitcher.id && read(searched) == read(textInputState).content) LaunchedEffect(Unit) {
      if (!KeyboardModifiers.state.has(ModifierKey.CONTROL)) confirmPending.update { true }
    }
  }
  // once the panel holds the results of the query typed, the Enter held (after the switcher's moves) confirms them as the key would have, when its
  // focus path takes it (a list new to the panel puts its confirm there a frame or two after the panel takes it)
  boundary {
    if (!gotoPanel.exists()) return@boundary
    if (read(confirmPending) && read(searched) == read(textInputState).content &&
        read(movesMade) == read(movesAsked) + (gotoPanel.actionContext?.get(switcherMoves) ?: 0)) LaunchedEffect(Unit) {
      for (frame in 1..10) { withFrameNanos { }; if (actionContext(focusNode).performAction(CommonTrigger.Confirm) == Propagate.STOP) break }
      confirmPending.update { false }
    }
  }
  // the keys typed since the chord that opened the panel (held by showGotoProviderAction) come once it has the focus
  withModifier(Modifier.overrideContextActions(tabActions).onFocusChanged { if (it.hasFocus) releaseKeys() }.onPreviewKeyEvent { event ->
    (event.key == Key.Enter && event.type == KeyEventType.KeyDown && !event.isShiftPressed && !event.isCtrlPressed && !event.isAltPressed &&
     !event.isMetaPressed && searched.readNonReactive() != textInputState.readNonReactive().content).also { if (it) confirmPending.update { true } }
  }.inputHandler { _, event ->
    // the keys of the switcher's list (Switcher.handleEvents) that come before the list is there to take them: Tab, Down
    // and Up with Ctrl held ask for a move, the release of Ctrl for the confirm, both held as above
    val key = (event as? InputEvent.RawKeyboardInput)?.keyboardInputEvent
    val state = key?.windowKeyboardInputState
    val ctrl = KeyboardModifiers.state.has(ModifierKey.CONTROL)
    val move = when (key?.key) {
      Keys.tab -> if (KeyboardModifiers.state.has(ModifierKey.SHIFT)) -1 else 1
      Keys.down -> 1
      Keys.up -> -1
      else -> 0
    }
    when {
      activeScope.trigger != FleetActionIds.ShowSwitcher.id || state == null -> Propagate.CONTINUE
      state == ElementState.Released && !ctrl -> Propagate.STOP.also { confirmPending.update { true } }
      state == ElementState.Pressed && ctrl && move != 0 -> Propagate.STOP.also { movesAsked.update { it + move } }
      else -> Propagate.CONTINUE
    }
  }) {
    if (!gotoPanel.exists()) return@withModifier
    scope(activeScope) {
      val actionContext = gotoPanel.actionContext ?: ActionContext()
      @Suppress("UNCHECKED_CAST")
      val createdProvider = GotoPanelGoToPanelCurrentProviderClosure2x1x1(activeScope, actionContext)(this) as GotoProvider<Any>
      // the provider made when the scope is entered stays its provider, so that its query and results are not started over
      val currentProvider = remember { createdProvider }
      val optionsState = currentProvider.options.associateWith { option ->
        scope(option) { state(GotoPanelGoToPanelOptionsStateClosure2x1x1x1x1(option)) }
      }
      val options = optionsState.mapValues { (_, cell) -> read(cell) }
      val pages = read(pagesState)
      val results = flowCellRestart(
        currentProvider, query, options, pages, *with(currentProvider) { dependencies() },
        onCompletion = GotoPanelGoToPanelResultsClosure2x1x1(searching),
        body = GotoPanelGoToPanelResultsClosure2x1x2(searching, currentProvider, query, options, pages, found),
      )
      // the panel shows the results of a query once it has drawn them: an Enter right after the search gave them would
      // confirm the rows still shown, those of the query before
      val foundQuery = read(found)
      sideEffect(foundQuery) { searched.update { foundQuery } }
      // A reused query is carried over from the provider shown before; otherwise the provider's own
      // initial query is shown.
      val initialQuery = gotoPanel.currentQuery?.takeIf { activeScope.reuseQueryFromOtherProviders && it.isNotEmpty() }
                         ?: currentProvider.initialQuery
      sideEffect(currentProvider, body = GotoPanelGoToPanelClosure2x1x1(textInputState, initialQuery, currentProvider))
      sideEffect(query) {
        pluginScope.changeAsync(GotoPanelGoToPanelClosure2x1x2(gotoPanel, activeScope, query))
      }
      GotoPanelGoToPanelClosure2x1x3(
        currentProvider, query, activeScope, gotoPanel, textInputState, results, baseProviders, pluginScope, searching,
        optionsState, pagesState, gotoPanelMinWidth, gotoPanelMinHeight, gotoPanelResultsWidth,
      )(this)
    }
  }
}

private val gotoPanelMinWidth = 400.dp
private val gotoPanelMinHeight = 120.dp
private val gotoPanelResultsWidth = 640.dp
