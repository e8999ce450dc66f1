/*
 * Builds the body of a go-to panel dialog's column as a composable function object. It renders a
 * header, then a boundary tied to the searching cell, then either a search field or a focusable
 * box for results. The header is either the simplified form or one tab per base provider. The
 * constructor captures every provider and state cell, and invoke hands subsets of them to nested
 * function objects. The companion's resultSection reads the results cell inside the active scope
 * and publishes an action context collector through the shared atomic reference, or clears that
 * reference when there is no result.
 */
package fleet.frontend.ui.gotoPanel

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.FocusState
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.focusTarget
import androidx.compose.ui.focus.onFocusChanged

import fleet.compose.foundation.contextActions
import fleet.compose.theme.ActionContextCollector
import fleet.compose.theme.actionContextCollector
import fleet.compose.theme.testData
import fleet.frontend.ui.db.dbCell
import fleet.kernel.plugins.PluginScope
import fleet.util.AtomicRef
import fleet.util.letIf

import elnovia.Cell
import elnovia.ElnoviaContext
import elnovia.StateCell
import elnovia.model.components.TextInputData
import elnovia.scope
import elnovia.ui.withModifier
import elnovia.ui.components.FocusTargetScope
import elnovia.ui.components.tabs.Tab
import elnovia.ui.components.tabs.tabs
import elnovia.ui.core.boundary
import elnovia.ui.core.getFocusNode

/**
 * The captured values are fixed for the life of this object, so the query string is a snapshot
 * rather than a live read. The state cells are shared with the function objects built in invoke.
 */
internal class GotoPanelGoToPanelDialogContentClosure2x1x3x2x1x2x1(
    private val gotoPanel: GotoPanel,
    private val activeScope: GotoProviderFactory<*>,
    private val currentProvider: GotoProvider<Any>,
    private val results: Cell<Any?>,
    private val baseProviders: List<GotoProviderFactory<*>>,
    private val pluginScope: PluginScope,
    private val exportType: GotoProvider.ExportType,
    private val actionContextCollectorRef: AtomicRef<ActionContextCollector?>,
    private val searching: StateCell<Boolean>,
    private val textInputState: StateCell<TextInputData>,
    private val optionsState: Map<GotoProviderSearchOption, StateCell<Boolean>>,
    private val defaultFocusRequester: FocusRequester,
    private val pagesState: StateCell<Int>,
    private val query: String,
) : @Composable (ColumnScope) -> Unit {
  @Composable
  override fun invoke(columnScope: ColumnScope) {
    // Precondition: the ColumnScope passed in must also be an ElnoviaContext, otherwise this cast
    // throws ClassCastException before anything is drawn.
    with(columnScope as ElnoviaContext) {
      // The panel decides the header form; only the simplified branch passes the current provider
      // and results to its header content.
      if (gotoPanel.requiresSimplifiedHeader()) {
        simplifiedHeader(
            activeScope,
            GotoPanelGoToPanelDialogContentClosure2x1x3x2x1x2x1x1(currentProvider, results),
        )
      } else {
        // Only the erased StateCell type is checked by this cast; the element type is assumed. The
        // cell comes from dbCell built with two functions over gotoPanel and is given to tabs as
        // the selection state.
        val activeBaseProviderState =
            dbCell(
                GotoPanelGoToPanelDialogContentActiveBaseProviderStateClosure2x1x3x2x1x2x1x1(gotoPanel),
                GotoPanelGoToPanelDialogContentActiveBaseProviderStateClosure2x1x3x2x1x2x1x2(gotoPanel),
            ) as StateCell<GotoProviderFactory<*>?>
        // Tabs follow the order of baseProviders, one per entry; an empty list yields a tab row
        // with no tabs.
        tabs(
            baseProviders.map { tabProvider ->
              Tab(
                  tabProvider,
                  GotoPanelGoToPanelDialogContentTabsClosure2x1x3x2x1x2x1x1x1(tabProvider),
                  GotoPanelGoToPanelDialogContentTabsClosure2x1x3x2x1x2x1x1x2,
              )
            },
            selectState = activeBaseProviderState,
            content =
                GotoPanelGoToPanelDialogContentClosure2x1x3x2x1x2x1x2(
                    currentProvider,
                    pluginScope,
                    exportType,
                    actionContextCollectorRef,
                    results,
                ),
        )
      }

      boundary(GotoPanelGoToPanelDialogContentClosure2x1x3x2x1x2x1x3(searching))

      // Both branches attach defaultFocusRequester, so requesting default focus lands on the
      // search field when the query is shown and on the result box otherwise.
      if (currentProvider.showQuery) {
        SearchField(
            gotoPanel.scopes,
            currentProvider,
            textInputState,
            optionsState,
            Modifier.focusRequester(defaultFocusRequester),
            GotoPanelGoToPanelDialogContentClosure2x1x3x2x1x2x1x4(
                gotoPanel,
                activeScope,
                results,
                actionContextCollectorRef,
                exportType,
                currentProvider,
                optionsState,
                searching,
                pagesState,
                query,
            ),
        )
      } else {
        // Remembered across recompositions; it stays null until the first focus change callback
        // writes it through writeResultFocus.
        val resultFocusState: MutableState<FocusState?> = remember { mutableStateOf(null) }
        // Modifier order matters here: onFocusChanged sits before focusTarget so it observes that
        // target's focus, and the requester is attached to the same node.
        Box(
            Modifier.focusRequester(defaultFocusRequester)
                .onFocusChanged(GotoPanelGoToPanelDialogContentClosure2x1x3x2x1x2x1x5(resultFocusState))
                .focusTarget(),
            content =
                GotoPanelGoToPanelDialogContentClosure2x1x3x2x1x2x1x6(
                    defaultFocusRequester,
                    resultFocusState,
                    activeScope,
                    results,
                    actionContextCollectorRef,
                    exportType,
                    currentProvider,
                    optionsState,
                    searching,
                    pagesState,
                    query,
                ),
        )
      }
    }
  }

  companion object {
    @Composable
    internal fun FocusTargetScope.resultSection(
        activeScope: GotoProviderFactory<*>,
        results: Cell<Any?>,
        actionContextCollectorRef: AtomicRef<ActionContextCollector?>,
        exportType: GotoProvider.ExportType,
        currentProvider: GotoProvider<Any>,
        optionsState: Map<GotoProviderSearchOption, StateCell<Boolean>>,
        searching: StateCell<Boolean>,
        pagesState: StateCell<Int>,
        query: String,
    ) {
      scope(activeScope) {
        // Results are read inside the active scope, so a change to the results cell recomposes
        // only this section.
        when (val result = read(results)) {
          null -> {
            // Clearing the reference drops the collector from an earlier result while results are
            // empty.
            actionContextCollectorRef.set(null)

            // With query "abc" and no results the hint label is shown; with an empty query nothing
            // is drawn.
            if (query.isNotEmpty()) {
              gotoPanelHintLabel("Searching…")
            }
          }
          else -> {
            // The remembered collector keeps one instance across recompositions of this branch,
            // and it is re-published each time.
            val actionContextCollector = remember { ActionContextCollector() }
            actionContextCollectorRef.set(actionContextCollector)
            // The export action is added only when exportType is YES, and the preview toggle only
            // when the provider allows it; both can apply together.
            withModifier(
                Modifier.actionContextCollector(actionContextCollector)
                    .testData(GotoPanelTestKeys.resultsFocusRef, getFocusNode())
                    .testData(GotoPanelTestKeys.result, result)
                    .letIf(exportType == GotoProvider.ExportType.YES) { modifier: Modifier ->
                      modifier.contextActions(exportToTabAction(currentProvider, result))
                    }
                    .letIf(currentProvider.showTogglePreview) { modifier: Modifier ->
                      modifier.contextActions(togglePreviewAction())
                    },
            ) {
              with(currentProvider) {
                // The qualified receiver passes this FocusTargetScope into the provider's
                // resultContent extension, which runs with currentProvider as dispatch receiver.
                this@resultSection.resultContent(
                    result,
                    optionsState,
                    GotoPanelGoToPanelDialogContentResultSectionClosure2x1x3x2x1x2x1x1x3x1x1(searching, pagesState),
                )
              }
            }
          }
        }
      }
    }

    // Accessors for the remembered result focus state, shared with the focus closures.
    internal fun readResultFocus(resultFocusState: MutableState<FocusState?>): FocusState? =
        resultFocusState.value

    /**
     * Assigning the MutableState notifies composables that read it, so focus changes recompose the
     * result box content.
     */
    internal fun writeResultFocus(resultFocusState: MutableState<FocusState?>, `value`: FocusState?) {
      resultFocusState.value = `value`
    }
  }
}
