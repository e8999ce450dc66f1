/*
 * Builds the Go to Action list. getActions collects every available action plus the stored recent
 * ones, filters them by the query matcher and a caller predicate, merges entries that share a
 * display name, and splits them into a recent group and an "all" group. actionsList turns that
 * split into list rows, adds separators, an optional smart-mode hint row and an Assign Shortcut
 * context action, and actionListCell draws each row. addRecentAction keeps one RecentActions
 * entity holding up to ten action ids, newest first, and getRecentActions reads those ids back
 * against the currently collected actions.
 */
package fleet.frontend.ui.gotoPanel

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.heightIn
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.jetbrains.rhizomedb.ChangeScope

import fleet.common.smartMode.smartModeState
import fleet.common.smartMode.SmartModeState
import fleet.compose.foundation.contextActions
import fleet.compose.foundation.focusData
import fleet.compose.theme.actionContextCollector
import fleet.compose.theme.ActionContextCollector
import fleet.compose.theme.components.Icon
import fleet.compose.theme.components.UiText
import fleet.compose.theme.components.Trim
import fleet.compose.theme.components.buildStringWithMatcher
import fleet.compose.theme.components.popupItemCellColors
import fleet.compose.theme.keys.TextStyleKeys
import fleet.frontend.actions.collectActions
import fleet.frontend.actions.SHOW_GOTO_PROVIDER_ACTION_TAG
import fleet.frontend.actions.SUPERVISOR_TAG
import fleet.frontend.icons.IconKeys
import fleet.frontend.smartMode.SMART_MODE_ACTION_TAG
import fleet.kernel.plugins.PluginScope
import fleet.util.toBifurcan

import elnovia.ElnoviaContext
import elnovia.OptOutFromScopes
import elnovia.ReadScope
import elnovia.scope
import elnovia.model.Action
import elnovia.model.ActionContext
import elnovia.model.ActionId
import elnovia.model.ActionPresentation
import elnovia.model.ActionTag
import elnovia.model.CommonDataKeys
import elnovia.model.CommonTrigger
import elnovia.model.FleetActionIds
import elnovia.model.UniqueDataKey
import elnovia.model.performAction
import elnovia.model.sagaAction
import elnovia.ui.withModifier
import elnovia.ui.components.FocusTargetScope
import elnovia.ui.components.triggerToShortcut
import elnovia.ui.components.list.ListItemOpts
import elnovia.ui.components.list.defaultListState
import elnovia.ui.components.list.listCursor
import elnovia.ui.components.list.listModel
import elnovia.ui.components.list.InnerList
import elnovia.ui.components.list.defaultListCellHeight

internal val ToShowInGoToActions: UniqueDataKey<Unit> = UniqueDataKey("to-show-in-go-to-actions")

/**
 * Opens the goto panel with only the gotoAction provider.
 */
val showGotoActionPanelAction: Action = showGotoProviderAction(
  FleetActionIds.ShowGotoActionPanel.id,
  "Go to Action\u2026",
  providerIds = listOf(BaseProviderIDs.gotoAction),
  tags = listOf(SUPERVISOR_TAG),
)

/**
 * Composes the result list from a GotoActionResult, rebuilding the row list on each composition
 * from the recent items, the other items and any hint row.
 */
@OptOutFromScopes
@Composable
internal fun FocusTargetScope.actionsList(
  result: GotoActionResult,
) {
  // Recent rows come first, then the rest, so the separator added between them marks where the
  // recent section ends.
  val items = mutableListOf<GotoActionItem>().apply {
    addAll(result.recent)
    // In case when we offer a separator, it means that there's a section of recent actions. In this case, if we do not have any non-recent actions, we shouldn't show the separator
    if (result.recent.isNotEmpty() && result.all.isNotEmpty()) {
      add(element = GotoActionItem.Separator())
    }
    addAll(result.all)
  }

  val matcher = result.matcherUsed
  val smartModeState = smartModeState()

  // With no rows, InnerList is not composed at all; only the focus data modifier is applied.
  if (items.isEmpty()) {
    withModifier(Modifier.focusData(GotoActionActionsListClosure), GotoActionActionsListClosure2)
  } else {
    // Remembered so one collector instance survives recomposition; the hint row's performer reads
    // the context that this collector gathers through the list modifier below.
    val actionContextCollector = remember { ActionContextCollector() }

    // Hint at enabling smart mode when the list contains smart-mode-only actions
    if (smartModeState != SmartModeState.RUNNING && items.any { it is GotoActionItem.Action && it.presentation.tags.contains(SMART_MODE_ACTION_TAG) }) {
      // The check runs before these rows are added, so the hint never counts itself; it always
      // lands last, behind its own separator.
      items.add(GotoActionItem.Separator())
      items.add(smartModeHintAction(smartModeState, actionContextCollector))
    }

    val modelState = scope(result.query) { defaultListState() }

    val listModel = listModel(
      items = items,
      selectedItems = GotoActionActionsListListModelClosure,
      onCurrentItemChange = GotoActionActionsListListModelClosure2,
      onActivateItem = GotoActionActionsListListModelClosure3,
      listState = modelState,
      options = gotoPanelListViewOptions,
      key = GotoActionActionsListListModelClosure4,
      itemContent = { item: GotoActionItem, itemOpts: ListItemOpts ->
        when (item) {
          is GotoActionItem.Action -> actionListCell(backingGotoActionItem = item, itemOpts = itemOpts, matcher = matcher, smartModeState = smartModeState)
          is GotoActionItem.Separator -> gotoPanelResultListSeparator()
        }
      }
    )

    // heightIn keeps the list at least one default cell tall.
    InnerList(
      listModel = listModel,
      modifier = Modifier
        .focusData(GotoActionActionsListClosure4)
        .actionContextCollector(actionContextCollector)
        .heightIn(min = defaultListCellHeight)
        .contextActions(
          Action(
            actionId = GotoActionIds.AssignShortcut.id,
            environmentRequirements = setOf(CommonDataKeys.windowManagerActionDataKey),
            presentation = ActionPresentation(
              name = "Assign Shortcut",
            ),
            quickFix = sagaAction { actionContext ->
              val state = with(ReadScope.empty) { listCursor(listModel) }?.item
              // The cursor is read when the quick fix runs, so it acts on whichever row is current
              // then. Nothing happens for a separator, an empty cursor, or when there is no single
              // GoToContextActionEntity.
              val provider = GoToContextActionEntity.singleOrNull()?.contextActionProvider
              if (state is GotoActionItem.Action && provider != null) {
                provider(actionContext, state)
              }
            },
            triggers = setOf(CommonTrigger.QuickFixes)
          )
        ),
      ignoreArrowsEvents = true,
    )
  }
}


/**
 * Draws one row: an optional icon, the name with the matcher's hits highlighted, an optional AI or
 * smart-mode marker, and right-aligned shortcuts.
 */
@Composable
private fun ElnoviaContext.actionListCell(
  backingGotoActionItem: GotoActionItem.Action,
  itemOpts: ListItemOpts,
  matcher: GotoMatcher,
  smartModeState: SmartModeState,
) {
  val itemColors = popupItemCellColors(opts = itemOpts)

  gotoPanelListCell(
    opts = itemOpts,
  ) {
    // convertToActionItems clears icons, so this branch draws for rows built with an icon, such as
    // the smart-mode hint.
    backingGotoActionItem.presentation.icon?.let { icon ->
      Icon(
        iconKey = icon,
        palette = itemColors.palette
      )
      Spacer(Modifier.width(4.dp))
    }

    // Disabled actions keep the same layout and highlighting but use the secondary text color.
    if (backingGotoActionItem.presentation.enabled) {
      UiText(
        text = buildStringWithMatcher(
          text = backingGotoActionItem.presentation.name,
          matcher = matcher.toMatcher(),
          color = itemColors.text,
        ),
        style = TextStyleKeys.default,
        trim = Trim.Middle,
      )
    }
    else {
      UiText(
        text = buildStringWithMatcher(
          text = backingGotoActionItem.presentation.name,
          matcher = matcher.toMatcher(),
          color = itemColors.secondaryText,
        ),
        style = TextStyleKeys.default,
        trim = Trim.Middle,
      )
    }

    when{
      // Only the first matching branch of when runs, so an action tagged both AI and smart mode
      // shows only the AI marker.
      AI_FEATURE_ACTION_TAG in backingGotoActionItem.presentation.tags ->{
        Spacer(Modifier.width(8.dp))
        Icon(iconKey = IconKeys.Ai.assistant)
      }
      // The marker is drawn in the secondary color and only while smart mode is not running.
      SMART_MODE_ACTION_TAG in backingGotoActionItem.presentation.tags && smartModeState != SmartModeState.RUNNING -> {
        Spacer(Modifier.width(8.dp))
        Icon(iconKey = IconKeys.smartMode, palette = mapOf("icon" to itemColors.secondaryText))
      }
    }

    // Triggers with no shortcut mapping are dropped; the weighted spacer then pushes the joined
    // shortcuts to the right edge of the row.
    val shortcuts = (backingGotoActionItem.identifiers + backingGotoActionItem.aliases)
      .mapNotNull { trigger -> triggerToShortcut(trigger) }

    if (shortcuts.isNotEmpty()) {
      Spacer(Modifier.weight(1f))
      UiText(text = shortcuts.joinToString(", "), color = itemColors.secondaryText)
    }
  }
}

/**
 * The returned function recomputes everything for each matcher it is given. Only the all items are
 * sorted. Both lists are then grouped by display name; recent items come first, so each merged
 * entry keeps the recent item's presentation and performer, with identifiers and aliases unioned.
 * For example, recent [A, B] with all [B, C] gives A, B (carrying both B identifier sets), C.
 * Items whose name is among the first five resolved recent names form the recent group, in merged
 * order.
 */
internal fun getActions(
  pluginScope: PluginScope,
  actionContext: ActionContext,
  predicate: (GotoActionItem.Action) -> Boolean,
): (GotoMatcher) -> Pair<List<GotoActionItem.Action>, List<GotoActionItem.Action>> = { matcher: GotoMatcher ->
  val recentActions = getRecentActions(actionContext)
  val allActions = collectActions(actionContext = actionContext)

  val recentActionItems = recentActions.convertToActionItems(pluginScope, matcher, actionContext, predicate)
  val allActionItems = allActions.convertToActionItems(pluginScope, matcher, actionContext, predicate)
    .sortedWith(
      GotoActionGetActionsInvokeInlinedThenByClosure1x3(
        GotoActionGetActionsInvokeInlinedThenByClosure1x2(
          GotoActionGetActionsInvokeInlinedThenByClosure1x1(GotoActionGetActionsInvokeInlinedCompareByClosure1x1(matcher), matcher)
        )
      )
    )

  val internedByAllEntries: List<GotoActionItem.Action> = (recentActionItems + allActionItems)
    .groupBy { it -> it.presentation.name }
    .map { (_: String, actions: List<GotoActionItem.Action>) ->
      actions.reduce { acc: GotoActionItem.Action, action: GotoActionItem.Action ->
        acc.copy(
          identifiers = acc.identifiers + action.identifiers,
          aliases = acc.aliases + action.aliases
        )
      }
    }

  val recentActionsNames = recentActions
    .map { it.second.name }
    .take(5)
    .toSet()

  val (recent, all) = internedByAllEntries
    .groupBy { recentActionsNames.contains(it.presentation.name) }
    .let { it[true].orEmpty() to it[false].orEmpty() }

  recent to all
}

/**
 * Turns (action, presentation) pairs into items and keeps only those whose name or any name alias
 * matches the query and that pass the predicate. Each item starts with its single identifier and
 * has its icon cleared. It is marked isRecent unless tagged SHOW_GOTO_PROVIDER_ACTION_TAG.
 */
private fun Collection<Pair<Action, ActionPresentation>>.convertToActionItems(
  pluginScope: PluginScope,
  matcher: GotoMatcher,
  actionContext: ActionContext,
  predicate: (GotoActionItem.Action) -> Boolean,
): List<GotoActionItem.Action> = asSequence()
  .map { (action, presentation) ->
    GotoActionItem.Action(
      identifiers = setOf(element = action.identifier),
      presentation = presentation.copy(icon = null),
      isRecent = !presentation.tags.contains(element = SHOW_GOTO_PROVIDER_ACTION_TAG),
      shortcuts = action.shortcuts,
      actionPerformer = GotoActionConvertToActionItemsClosure1x1(pluginScope, actionContext, action),
    )
  }
  .filter { (_, action: ActionPresentation, _) ->
    matcher.matches(action.name) || action.nameAliases.any { alias -> matcher.matches(alias) }
  }
  .filter(predicate)
  .toList()

/**
 * Moves the action to the front of the stored list. distinct keeps the first occurrence, so adding
 * B to [A, B, C] gives [B, A, C], and the list is capped at ten ids.
 */
internal fun ChangeScope.addRecentAction(action: Action, actionContext: ActionContext) {
  // When there is not exactly one RecentActions entity, a new one is created with an empty id
  // list.
  val recentActions = RecentActions.all().singleOrNull()
    ?: new(RecentActions) {
      it.set(RecentActions.actionIDsAttr, emptyList<ActionId>().toBifurcan())
    }

  set(
    entity = recentActions,
    attr = RecentActions.actionIDsAttr,
    value = recentActions.actionIDs.addFirst(action.identifier).distinct().take(10).toBifurcan(),
  )
}

private fun getRecentActions(
  actionContext: ActionContext,
): List<Pair<Action, ActionPresentation>> {
  // With no stored entity there are no recent actions.
  val recentsActions = RecentActions.all().firstOrNull() ?: return emptyList()
  val actionMap = collectActions(actionContext = actionContext).associateBy { (action, _) -> action.identifier }
  // Ids are looked up among the actions collected for this context. Ids with no current action are
  // skipped, while the stored order, newest first, is kept.
  return recentsActions.actionIDs.mapNotNull { id -> actionMap[id] }
}

/**
 * Builds the synthetic hint row. It has no identifiers, so no shortcuts are shown for it. While
 * smart mode is starting, the row is disabled and says so. Its performer toggles smart mode, using
 * the context gathered by the list's collector.
 */
private fun smartModeHintAction(smartModeState: SmartModeState, actionContextCollector: ActionContextCollector): GotoActionItem.Action =
  GotoActionItem.Action(
    identifiers = emptySet(),
    presentation = ActionPresentation(
      name = if (smartModeState == SmartModeState.STARTING) "Smart Mode is starting\u2026" else "Enable Smart Mode to access unavailable actions",
      icon = IconKeys.smartMode,
      enabled = smartModeState != SmartModeState.STARTING,
    ),
    isRecent = false,
    shortcuts = emptySet(),
    actionPerformer = {
      performAction(actionContext = actionContextCollector.collectActionContext(), trigger = FleetActionIds.ToggleSmartMode.id)
    }
  )
