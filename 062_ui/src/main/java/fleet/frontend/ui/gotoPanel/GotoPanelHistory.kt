/*
 * Keeps per-scope query history for the goto panel, with each list stored in the view state's map
 * under the active provider's name. The two actions step backward or forward through that list:
 * the chosen entry goes into the text input, and a coroutine then records it as the panel's
 * current position. updateQueryHistory appends a query, removing any earlier copy and capping the
 * list. The text search helpers read and write the same map under a fixed key.
 */
package fleet.frontend.ui.gotoPanel

import androidx.compose.runtime.Composable

import com.jetbrains.rhizomedb.ChangeScope
import com.jetbrains.rhizomedb.exists
import com.jetbrains.rhizomedb.requireChangeScope

import fleet.frontend.localPluginScope
import fleet.frontend.editor.nextHistoryValue

import kotlinx.coroutines.launch

import elnovia.ElnoviaContext
import elnovia.StateCell
import elnovia.model.Action
import elnovia.model.ActionBuilder
import elnovia.model.CommonTrigger
import elnovia.model.Presenter
import elnovia.model.buildAction
import elnovia.model.components.TextInputData
import elnovia.onDestroy

/**
 * Cap applied by takeLast, so adding a new query to a full list of 20 drops the oldest one.
 */
private const val MAX_HISTORY = 20

@Composable
internal fun ElnoviaContext.createGotoPanelHistoryActions(
    gotoPanel: GotoPanel,
    textInputState: StateCell<TextInputData>,
    activeScope: GotoProviderFactory<*>,
): List<Action> {
    val viewState = gotoPanel.viewState
    return listOf(
        buildAction(GotoActionIds.HistoryNext.id, "Next History Item") {
            shortcut(CommonTrigger.GotoNextHistoryItem)
            historyActionCallback(
                activeScope = activeScope,
                viewState = viewState,
                gotoPanel = gotoPanel,
                textInputState = textInputState,
                forward = true,
            )
        },
        buildAction(GotoActionIds.HistoryPrev.id, "Previous History Item") {
            shortcut(CommonTrigger.GotoPrevHistoryItem)
            historyActionCallback(
                activeScope = activeScope,
                viewState = viewState,
                gotoPanel = gotoPanel,
                textInputState = textInputState,
                forward = false,
            )
        }
    )
}

@Composable
internal fun ElnoviaContext.setupGotoPanelHistory(
    gotoPanel: GotoPanel,
    textInputState: StateCell<TextInputData>,
    activeScope: GotoProviderFactory<*>,
) {
    val pluginScope = localPluginScope.current
    val viewState = gotoPanel.viewState
    // When the panel is destroyed, a change is scheduled asynchronously on the plugin scope,
    // capturing the text input, scope and view state.
    onDestroy {
        pluginScope.changeAsync(
            GotoPanelHistorySetupGotoPanelHistoryClosure1x1(textInputState, activeScope, viewState)
        )
    }
}

// Moves lastQuery to the end of the history stored under key, keeping at most MAX_HISTORY entries.
internal fun updateQueryHistory(viewState: GotoPanelViewState, lastQuery: String, key: String) {
    // Empty queries and a deleted view state record nothing.
    if (viewState.exists() && lastQuery.isNotEmpty()) {
        val oldHistoryMap = viewState.queryHistoryMap ?: emptyMap()
        var oldHistory = oldHistoryMap[key] ?: emptyList()
        if (oldHistory.contains(lastQuery)) {
            // Removing the old copy moves a reused query to the end: [a, b, c] plus b gives [a, c,
            // b].
            oldHistory = oldHistory - lastQuery
        }
        requireChangeScope {
            viewState[GotoPanelViewState.queryHistoryMapAttr] =
                oldHistoryMap + (key to (oldHistory + lastQuery).takeLast(MAX_HISTORY))
        }
    }
}

private fun ActionBuilder.historyActionCallback(
    activeScope: GotoProviderFactory<*>,
    viewState: GotoPanelViewState,
    gotoPanel: GotoPanel,
    textInputState: StateCell<TextInputData>,
    forward: Boolean,
): Presenter = callback {
    // Histories are separated by provider name, so each scope steps through its own list.
    val key = activeScope.name
    val queryHistoryMap = viewState.queryHistoryMap
    val queryHistory = queryHistoryMap?.get(key)
    if (queryHistory.isNullOrEmpty()) {
        // With no history for this scope, the trigger is propagated instead of handled.
        propagate()
    } else {
        val currentQueryInHistoryMap = gotoPanel.currentQueryInHistoryMap
            ?: emptyMap()
        val currentQueryInHistory = currentQueryInHistoryMap[key]
        // The current position is null until an entry has been chosen for this key.
        val nextValue = nextHistoryValue(
            currentQueryInHistory,
            queryHistory,
            forward
        )
        textInputState.update(GotoPanelHistoryHistoryActionCallbackClosure1x1(nextValue))
        // The launched closure writes the map captured above plus key to nextValue, and only if
        // the panel still exists.
        coroutineScope.launch(
            block = GotoPanelHistoryHistoryActionCallbackClosure1x2(gotoPanel, currentQueryInHistoryMap, key, nextValue)
        )
    }
}

internal fun textSearchQueryHistory(): List<String> {
    val viewState = GotoPanelViewState.singleOrNull()
    // Uses the same fixed key as saveTextSearchQueryHistory, and returns an empty list when there
    // is no view state.
    return viewState?.queryHistoryMap?.get("Text Search") ?: emptyList()
}

internal fun ChangeScope.saveTextSearchQueryHistory(lastQuery: String) {
    // getOrCreate ensures a view state exists, so the exists check in updateQueryHistory passes.
    updateQueryHistory(getOrCreateGotoPanelViewState(), lastQuery, "Text Search")
}
