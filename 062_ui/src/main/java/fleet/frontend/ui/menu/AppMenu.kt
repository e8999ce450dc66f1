/*
 * Builds the native application menu for a window and keeps it current while that window has
 * focus. The menu tree is walked for triggers, and each trigger is resolved to registered actions,
 * a keymap chord and a presentation, giving one native item per menu entry. systemMenu seeds a
 * MutableStateFlow with menu data and hands it to a side effect that runs while the window is
 * focused. A launched effect collects that flow and passes the builder and a shared callback cache
 * to the collector. Native callbacks are cached by key and reused across rebuilds, and all of them
 * are disposed when the context is destroyed.
 */
package fleet.frontend.ui.menu

import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.SideEffect
import androidx.compose.runtime.rememberUpdatedState

import com.jetbrains.rhizomedb.DB
import com.jetbrains.rhizomedb.asOf
import com.jetbrains.rhizomedb.entities
import com.jetbrains.rhizomedb.entity

import fleet.common.isInternalMode
import fleet.frontend.isSupervisor
import fleet.frontend.actions.ActionEntity
import fleet.frontend.actions.INTERNAL_ACTION_TAG
import fleet.frontend.actions.SUPERVISOR_TAG
import fleet.frontend.keymap.KeymapBinding
import fleet.frontend.keymap.keymap
import fleet.frontend.ui.FrontendUiPlugin
import fleet.frontend.ui.db.localLastRenderedDbRef
import fleet.kernel.plugins.findPluginScope
import fleet.preferences.isFleetDebugMode
import fleet.util.AtomicRef
import fleet.util.Multimap
import fleet.util.hashSetMultiMap
import fleet.util.os.Os

import kotlinx.coroutines.flow.MutableStateFlow

import elnovia.ElnoviaContext
import elnovia.ReadScope
import elnovia.lambda
import elnovia.onDestroy
import elnovia.remember
import elnovia.model.Action
import elnovia.model.ActionContext
import elnovia.model.ActionId
import elnovia.model.CommonTrigger
import elnovia.model.Trigger
import elnovia.model.meetsRequirements
import elnovia.model.presentation as actionPresentation
import elnovia.ui.core.FocusNode
import elnovia.ui.core.actionContext
import elnovia.ui.core.toWindowManagementKeystroke
import elnovia.ui.core.windowManagerPropertySubscription
import elnovia.ui.core.windowPropertySubscription
import elnovia.ui.events.Chord
import elnovia.ui.events.Input
import elnovia.ui.loop.localWindowManager
import elnovia.windowManagement.api.ApplicationMenu
import elnovia.windowManagement.api.ApplicationMenuItem
import elnovia.windowManagement.api.Callback
import elnovia.windowManagement.api.Window
import elnovia.windowManagement.api.WindowManager
import elnovia.windowManagement.extensions.*

private fun Menu.triggers(): List<Trigger> = when (this) {
  is Menu.Main -> items.flatMap { it.triggers() }
  is Menu.Sub -> items.flatMap { it.triggers() }
  is Menu.Item -> listOf(trigger)
  is Menu.Toggle -> listOf()
  is Menu.Dynamic -> listOf()
  is Menu.Line -> listOf()
}

/**
 * Only chords with more than one input give text, as " [a b]" with each input shown through
 * complexShortcutInput; a null or single-input chord gives "".
 */
private fun complexShortcutStr(chord: Chord?): String =
  chord
    ?.inputs
    ?.takeIf { it.size > 1 }
    ?.joinToString(separator = " ", prefix = " [", postfix = "]") { input -> complexShortcutInput(input) }
  ?: ""

/**
 * Several actions can share a trigger, so one item is chosen and duplicates are only logged.
 * Returns null when the trigger has no items, and the caller's mapNotNull then drops the entry.
 */
private fun actionItem(actionItems: Multimap<Trigger, ApplicationMenuItem<ActionMenuItem>>, keymap: Map<Trigger, Chord>, trigger: Trigger, name: String? = null): ApplicationMenuItem<*>? {
  val allItems = actionItems[trigger]
  val filteredItems = allItems.filter { it.enabled }
  if (filteredItems.count() > 1) {
    Logger.logger.debug {
      "Duplicates by triggers in app menu: $trigger -> $filteredItems"
    }
  }
  // The first enabled item wins; otherwise the first item is used, shown disabled.
  val item = (filteredItems.firstOrNull() ?: allItems.firstOrNull()) ?: return null
  val shortcut = item.shortcut
  // On macOS a shortcut of several keystrokes is appended to the name as text and no native
  // shortcut is set, so a two-keystroke chord yields "Name [..]" with an empty shortcut list. The
  // size check reads item.shortcut, but the text comes from keymap[trigger].
  val shortcutInName = if (Os.isMac() && shortcut != null && shortcut.size > 1) complexShortcutStr(keymap[trigger]) else null
  val itemName = if (shortcutInName != null) {
    (name ?: item.name) + shortcutInName
  } else {
    name ?: item.name
  }
  val itemShortcut = (if (shortcutInName == null) shortcut else null) ?: listOf()
  val itemSelected = item.selected
  // A non-null selected state turns the entry into a toggle item.
  return if (itemSelected != null) {
    toggleMenuItem(itemName, item.enabled, itemSelected, item.callback, itemShortcut)
  }
  else {
    actionMenuItem(itemName, item.enabled, item.callback, null, itemShortcut)
  }
}

/**
 * Works recursively, and parentNames collects submenu names, so dynamic and toggle entries get a
 * path key such as [File, Recent, X] for the callback cache. Menu.Main is not matched here and
 * falls to error.
 */
private fun Menu.asApplicationMenuItem(actionItems: Multimap<Trigger, ApplicationMenuItem<ActionMenuItem>>, keymap: Map<Trigger, Chord>, callbackWrapper: (Any, () -> Unit) -> Callback, parentNames: List<String> = emptyList()): ApplicationMenuItem<*>? {
  return when (this) {
    is Menu.Sub ->
      submenuMenuItem(
        name = name,
        submenu = items.mapNotNull { it.asApplicationMenuItem(actionItems, keymap, callbackWrapper, parentNames + name) }
      )
    is Menu.Item -> actionItem(actionItems, keymap, trigger, name)
    is Menu.Dynamic -> actionMenuItem(name, true, callbackWrapper(parentNames + name, lambda))
    is Menu.Toggle -> toggleMenuItem(name, true, selected, callbackWrapper(parentNames + name, lambda))
    is Menu.Line -> dividerMenuItem()
    else -> error("Unexpected AppMenu type: ${this::class}")
  }
}

// For every trigger keeps the chord with the fewest inputs
private fun triggerToChord(): Map<Trigger, Chord> {
  val result = mutableMapOf<Trigger, Chord>()
  keymap().forEach { (chord: Chord, bindings: Set<KeymapBinding>) ->
    bindings.forEach { binding ->
      result[binding.trigger]?.let { alreadyAdded ->
        if (chord.inputs.size >= alreadyAdded.inputs.size) return@forEach
      }
      // This line is reached only when no chord is stored yet or this chord is strictly shorter. A
      // stored 2-input chord is replaced by a 1-input chord but not by another 2-input chord, so
      // on a tie the chord met first in keymap order stays.
      result[binding.trigger] = chord
    }
  }
  return result
}

private fun Menu.Main.asApplicationMenu(actionContext: ActionContext, callbackWrapper: (Any, () -> Unit) -> Callback, lastKnownDbRef: AtomicRef<DB>, focusNode: FocusNode): ApplicationMenu {
  // Only Item nodes carry triggers; toggles, dynamic entries and lines contribute none.
  val menuTriggers = triggers().toSet()
  // A CommonTrigger can match several actions through shortcutsAttr, and an ActionId matches at
  // most one by identifier. The set drops repeated pairs.
  val menuCandidates = buildSet<Pair<Trigger, Action>> {
    menuTriggers.forEach { trigger ->
      when (trigger) {
        is CommonTrigger ->
          entities(ActionEntity.shortcutsAttr, trigger).forEach { add(trigger to it.action) }
        is ActionId ->
          entity(ActionEntity.identifierAttr, trigger)?.let { add(trigger to it.action) }
      }
    }
  }

  val triggerToChord = triggerToChord()

  // All candidates for a trigger are kept here, and actionItem later picks one per trigger.
  val actionItems = hashSetMultiMap<Trigger, ApplicationMenuItem<ActionMenuItem>>()

  menuCandidates
    .map { (trigger, action) ->
      val chord = triggerToChord[trigger]?.takeIf { it.inputs.all { input -> input is Input.Keystroke } }
      val shortcut = chord?.inputs?.map { (it as Input.Keystroke).toWindowManagementKeystroke() }?.toList()
      val supervisor = isSupervisor()
      val actionPresentation =
        if (actionContext.meetsRequirements(action.requirements)) {
          // There is a presentation only when the requirements are met. In supervisor mode only
          // actions tagged supervisor or internal keep it. Without a presentation the default name
          // is used and the item is disabled, because enabled needs both flags to be true.
          action.actionPresentation(actionContext)?.takeIf { !supervisor || it.tags.contains(SUPERVISOR_TAG) || it.tags.contains(INTERNAL_ACTION_TAG) }
        }
        else null
      val name = actionPresentation?.name ?: action.defaultPresentation.name
      trigger to
        actionMenuItem(
          name = name,
          enabled = actionPresentation?.enabled == true && actionPresentation.enabledInApplicationMenu == true,
          callback = callbackWrapper(Pair(trigger.getIdent(), action.identifier)) {
            // The key pairs the trigger id with the action identifier so that rebuilds reuse the
            // cached callback. The DB snapshot is read when the item is clicked, not when the menu
            // is built.
            asOf(lastKnownDbRef.get()) { triggerActionClosure(focusNode, trigger) }
          },
          toggle = actionPresentation?.toggle?.toBoolean(),
          shortcut = shortcut)
    }
    .forEach { (trigger, menuItem) -> actionItems.put(trigger, menuItem) }

  // Entries that resolve to nothing are left out of the template.
  return ApplicationMenu(
    menuTemplate = items.mapNotNull { it.asApplicationMenuItem(actionItems, triggerToChord, callbackWrapper) }
  )
}

private fun buildApplicationMenu(
  actionContext: ActionContext,
  lastKnownDbRef: AtomicRef<DB>,
  windows: List<Window>,
  focusNode: FocusNode,
  callbackWrapper: (Any, () -> Unit) -> Callback,
): ApplicationMenu {
  // The first argument is true in internal or debug mode; recent workspaces, open windows and tool
  // items fill the dynamic sections.
  val menuStructure = mainMenuStructure(
    isInternalMode() || isFleetDebugMode(),
    recentWorkspacesMenuItems(findPluginScope(FrontendUiPlugin)),
    windowMenuItems(windows),
    toolMenuItems(actionContext),
  )
  return menuStructure.asApplicationMenu(actionContext, callbackWrapper, lastKnownDbRef, focusNode)
}

/**
 * The callbacks map outlives a single build. computeIfAbsent creates the native callback once per
 * key, and setLambda swaps in the newest action on each rebuild, so the native menu keeps stable
 * callback objects.
 */
fun ReadScope.buildApplicationMenu(
  focusNode: FocusNode,
  callbacks: HashMap<Any, Callback>,
  windowManager: WindowManager,
  lastKnownDbRef: AtomicRef<DB>,
): ApplicationMenu {
  return buildApplicationMenu(
    actionContext = actionContext(focusNode),
    lastKnownDbRef = lastKnownDbRef,
    windows = windowManager.getWindows().toList(),
    focusNode = focusNode,
    callbackWrapper = { key, wrapActionRequest ->
      callbacks
        .computeIfAbsent(key) { buildNativeApplicationMenuCallback(windowManager, wrapActionRequest) }
        .apply { setLambda(wrapActionRequest) }
    })
}

@Composable
fun ElnoviaContext.systemMenu(window: Window, focusRoot: FocusNode.Root) {
  val lastKnownDbRef = localLastRenderedDbRef.current
  val windowManager = localWindowManager.current
  // rememberUpdatedState lets the remembered lambdas read the current first event receiver without
  // being recreated; first() throws if there are no receivers.
  val currentEventReceiver = rememberUpdatedState(focusRoot.eventReceivers.first())
  // The trigger handler is rebuilt only when the DB ref or the window manager changes, and each
  // invocation is posted through invokeLater.
  val performByTrigger =
    remember(lastKnownDbRef, windowManager) {
      { trigger: Trigger ->
        windowManager.invokeLater(systemMenuTriggerAction(lastKnownDbRef, trigger, currentEventReceiver))
      }
    }
  // The flow is seeded with the current receiver and window list and is recreated only for a new
  // window manager.
  val menuDataFlow = remember(windowManager) { MutableStateFlow(MenuData(currentEventReceiver.value, windowManager.getWindows().toList())) }

  lambda(true) @Composable {
    // Unfocused windows return early, so only the focused window feeds the flow; the !! assumes
    // the subscription exists.
    if (!windowPropertySubscription(WindowPropertyKeys.focused, window)!!.value) return@lambda
    val windowManagerProperties = windowManagerPropertySubscription(WindowManagerPropertyKeys.windows)!!
    SideEffect(systemMenuSideEffect(menuDataFlow, windowManagerProperties.value.toList(), currentEventReceiver))
  }

  // Remembered for the context's lifetime, so it is disposed in onDestroy.
  val callbacks = remember { HashMap<Any, Callback>() }

  LaunchedEffect(menuDataFlow) {
    menuDataFlow.collect(systemMenuCollector(lastKnownDbRef, this, callbacks, windowManager, ::buildApplicationMenu))
  }

  onDestroy {
    callbacks.values.forEach(Callback::dispose)
  }

  lambda @Composable {
    if (!windowPropertySubscription(WindowPropertyKeys.focused, window)!!.value) return@lambda
    // Because of the focus check above, the effect is called only while the window is focused, and
    // it stops being called once focus is lost.
    DisposableEffect(performByTrigger) {
      systemMenuDisposableEffect(windowManager, performByTrigger)
    }
  }
}

/**
 * Every branch yields id; it serves as half of the callback cache key.
 */
private fun Trigger.getIdent(): String =
  when (this) {
    is CommonTrigger -> id
    is ActionId -> id
    else -> id
  }
