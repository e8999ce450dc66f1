package fleet.frontend.ui.places.searchView

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.unit.dp
import com.jetbrains.rhizomedb.exists
import fleet.common.places.PlaceEntity
import fleet.compose.foundation.contextActions
import fleet.compose.theme.components.ghostToggleButtonStyle
import fleet.frontend.editor.SearchMode
import fleet.frontend.places.SearchViewEntity
import fleet.frontend.ui.places.PlacesTreeGroupSettingsEntity
import fleet.frontend.ui.places.placesTreeWithHeader
import fleet.kernel.change
import fleet.kernel.plugins.PluginScope
import elnovia.ElnoviaContext
import elnovia.readNonReactive
import elnovia.remember
import elnovia.state
import elnovia.ui.components.TextInputMode
import elnovia.ui.components.textInput
import elnovia.ui.components.textInputModel
import elnovia.model.performActionViaTriggers
import elnovia.ui.components.LocalTriggerChords
import elnovia.ui.events.Chord
import elnovia.ui.events.Input
import elnovia.windowManagement.api.ModifiersState
import elnovia.windowManagement.extensions.Keys
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.job

/**
 * The text search view: the query input, whose typing reruns the search once it pauses, where Enter and the
 * match case, words and regex toggles rerun it at once and the new-line shortcut types a line break; under it
 * the tree of the results, whose selected places the view keeps. The path and mask filters count while their
 * toggles are on, which they are when the view opens with a path or mask in its query.
 */
@Composable
internal fun ElnoviaContext.searchView(
  pluginScope: PluginScope,
  view: SearchViewEntity,
  settings: PlacesTreeGroupSettingsEntity,
) {
  val queryPathToggle = state { view.query.path.isNotEmpty() }
  val queryMaskToggle = state { view.query.mask.isNotEmpty() }
  val scope = remember(view) {
    CoroutineScope(pluginScope.coroutineContext + SupervisorJob(pluginScope.coroutineContext.job))
  }
  DisposableEffect(scope) {
    onDispose { scope.cancel() }
  }
  val searcher = remember(view) { asyncSearcher(scope, view, queryMaskToggle, queryPathToggle, view.query) }
  Column(Modifier.fillMaxSize().padding(8.dp)) {
    // Enter goes to the view's actions of its keymap triggers, which the multi-line input would take as a new line: Run
    // Search on Confirm, and before it runs, the no-op on Wrap Line would keep it from running
    val enterTriggers = LocalTriggerChords.current[Chord(listOf(Input.Keystroke(Keys.`return`, ModifiersState.NONE)))]
    val queryModel = textInputModel(
      text = view.query.text,
      mode = TextInputMode.MultiLine(),
      onChange = { text: String -> searcher.debounced(view.query.copy(text = text)) },
    ).copy(onConfirm = { enterTriggers?.let { actionContext.performActionViaTriggers(it) } })
    val runSearch: () -> Unit = { searcher.immediate(view.query.copy(text = queryModel.state.readNonReactive().content)) }
    textInput(
      model = queryModel,
      modifier = Modifier.fillMaxWidth().contextActions(
        SearchViewActions.actionRun(SearchViewInputWithButtonsClosure1x2(runSearch)),
        SearchViewActions.actionWrapLine,
        SearchViewActions.actionNewLine(SearchViewInputWithButtonsClosure1x3(queryModel)),
      ),
      placeholder = "Search",
      trailingContent = {
        Row { SearchViewSearchQueryClosure5x1(view, ghostToggleButtonStyle(), searcher).invoke(this) }
      },
    )
    // in replace mode (a text search opened in a tab with its Replace option on) the replacement, with Replace All
    if (view.mode == SearchMode.REPLACE) SearchReplacement(this@searchView, pluginScope, view, FocusRequester())
    Spacer(Modifier.height(8.dp))
    placesTreeWithHeader(
      settings = settings,
      layout = null,
      places = view.results,
      searchEmpty = view.query.text.isEmpty(),
      onSelectionChanged = { selectedItems ->
        pluginScope.saga(view) {
          change {
            // the view may be gone by the time the saga runs
            if (view.exists()) {
              view.selectedPlaces = selectedItems.mapNotNull { it.item as? PlaceEntity }.toSet()
              view
            }
            else {
              null
            }
          }
        }
      },
    )
  }
}
