/*
 * Keeps a short list of recent goto panel queries for each scope name in the panel's view state,
 * and lets the user step through that list. When the panel is destroyed, the last typed text is
 * saved asynchronously through updateQueryHistory under the active scope's name. The next and
 * previous actions read that list and ask nextHistoryValue for the neighbouring entry, using a
 * per-key cursor kept on the GotoPanel. They put that entry into the text input and then store the
 * new cursor in a later change. Text search uses the same storage under a fixed key.
 */
package fleet.frontend.ui.gotoPanel

import androidx.compose.runtime.Composable
import com.jetbrains.rhizomedb.ChangeScope
import com.jetbrains.rhizomedb.exists
import com.jetbrains.rhizomedb.requireChangeScope
import fleet.frontend.LocalPluginScope
import fleet.frontend.editor.nextHistoryValue
import fleet.kernel.change
import fleet.kernel.plugins.PluginScope
import kotlinx.coroutines.launch
import elnovia.ElnoviaContext
import elnovia.StateCell
import elnovia.model.Action
import elnovia.model.ActionBuilder
import elnovia.model.CommonTrigger
import elnovia.model.buildAction
import elnovia.model.components.TextInputData
import elnovia.onDestroy
import elnovia.readNonReactive

/**
 * Cap on entries kept per key, so the oldest entries drop off the front.
 */
private const val MAX_HISTORY = 20

@Composable
fun ElnoviaContext.createGotoPanelHistoryActions(gotoPanel: GotoPanel, textInputState: StateCell<TextInputData>, activeScope: GotoProviderFactory<*>): List<Action> {
  val pluginScope = LocalPluginScope.current
  val viewState = gotoPanel.viewState
  return listOf(
    buildAction(GotoActionIds.HistoryNext.id, "Next History Item") {
      shortcut(CommonTrigger.GotoNextHistoryItem)
      historyActionCallback(activeScope, viewState, gotoPanel, textInputState, pluginScope, forward = true)
    },
    buildAction(GotoActionIds.HistoryPrev.id, "Previous History Item") {
      shortcut(CommonTrigger.GotoPrevHistoryItem)
      historyActionCallback(activeScope, viewState, gotoPanel, textInputState, pluginScope, forward = false)
    },
  )
}

@Composable
fun ElnoviaContext.setupGotoPanelHistory(gotoPanel: GotoPanel, textInputState: StateCell<TextInputData>, activeScope: GotoProviderFactory<*>) {
  val pluginScope = LocalPluginScope.current
  val viewState = gotoPanel.viewState
  // Saving happens only when the panel goes away, and the input is read non-reactively because
  // only its final content matters.
  onDestroy {
    pluginScope.changeAsync {
      val lastQuery = textInputState.readNonReactive().content
      updateQueryHistory(viewState, lastQuery, activeScope.name)
    }
  }
}

private fun ActionBuilder.historyActionCallback(
  activeScope: GotoProviderFactory<*>,
  viewState: GotoPanelViewState,
  gotoPanel: GotoPanel,
  textInputState: StateCell<TextInputData>,
  pluginScope: PluginScope,
  forward: Boolean) =
  callback {
    val key = activeScope.name
    // With no history for this scope, the shortcut is passed on through propagate instead of being
    // consumed.
    val queryHistory = viewState.queryHistoryMap?.get(key).orEmpty().ifEmpty {
      propagate()
      return@callback
    }
    val currentQueryInHistoryMap = gotoPanel.currentQueryInHistoryMap.orEmpty()
    val currentQueryInHistory = currentQueryInHistoryMap[key]
    val nextValue = nextHistoryValue(currentQueryInHistory, queryHistory, forward)
    textInputState.update { it.replace(nextValue) }
    // The text changes at once, but the cursor is written in a separate change, and the exists
    // check skips the write if the panel was removed in the meantime.
    coroutineScope.launch {
      change {
        if (gotoPanel.exists()) {
          gotoPanel.currentQueryInHistoryMap = currentQueryInHistoryMap.plus(key to nextValue)
        }
      }
    }
  }

fun updateQueryHistory(viewState: GotoPanelViewState, lastQuery: String, key: String) {
  // Empty queries are not recorded, and nothing is written once the view state is gone.
  if (viewState.exists() && lastQuery.isNotEmpty()) {
    val queryHistoryMap = viewState.queryHistoryMap.orEmpty()
    val queryHistory = queryHistoryMap[key].orEmpty().let {
      // A repeated query is removed first so it appears once; for example, [a, b, c] with a gives
      // [b, c, a], and a full list of 20 plus a new query drops the oldest.
      if (it.contains(lastQuery)) {
        it - lastQuery
      }
      else {
        it
      }
    }
    // the query moves to the end of the history, only the most recent entries are kept
    requireChangeScope {
      set(viewState, GotoPanelViewState.QueryHistoryMapAttr, queryHistoryMap + (key to (queryHistory + lastQuery).takeLast(MAX_HISTORY)))
    }
  }
}

fun textSearchQueryHistory(): List<String> {
  // Yields an empty list when singleOrNull gives null or nothing is stored under that key.
  return GotoPanelViewState.singleOrNull()?.queryHistoryMap?.get("Text Search").orEmpty()
}

fun ChangeScope.saveTextSearchQueryHistory(lastQuery: String) {
  // Unlike the panel path, this creates the view state if needed, so text search history can be
  // saved before any panel exists.
  val viewState = getOrCreateGotoPanelViewState()
  updateQueryHistory(viewState, lastQuery, "Text Search")
}

/** [saveTextSearchQueryHistory] in the change given as [change]. */
@JvmName("saveTextSearchQueryHistoryIn")
fun saveTextSearchQueryHistory(change: ChangeScope, lastQuery: String) {
  // The JvmName is needed because this and the extension form compile to the same JVM signature.
  change.saveTextSearchQueryHistory(lastQuery)
}
