/*
 * Fills a box with a focus target scope that defaultFocusRequester can focus, and renders the
 * result section inside it. The scope's focus callback is a nested closure holding
 * resultFocusStateDelegate, so focus changes there can be written into that mutable state. The
 * result section gets the same arguments as in the search-field variant, but no child-provider row
 * is drawn.
 */
package fleet.frontend.ui.gotoPanel

import androidx.compose.foundation.layout.BoxScope
import androidx.compose.runtime.MutableState
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.FocusState
import fleet.compose.theme.ActionContextCollector
import fleet.util.AtomicRef
import elnovia.Cell
import elnovia.StateCell
import elnovia.ui.components.FocusTargetScope

internal class GotoPanelGoToPanelDialogContentClosure2x1x3x2x1x2x1x6(
  private val defaultFocusRequester: FocusRequester,
  private val resultFocusStateDelegate: MutableState<FocusState>,
  private val activeScope: GotoProviderFactory<*>,
  private val results: Cell<Any>,
  private val actionContextCollectorRef: AtomicRef<ActionContextCollector>,
  private val exportType: GotoProvider.ExportType,
  private val currentProvider: GotoProvider<Any>,
  private val optionsState: Map<GotoProviderSearchOption, StateCell<Boolean>>,
  private val searching: StateCell<Boolean>,
  private val pagesState: StateCell<Int>,
  private val query: String,
) : (BoxScope) -> Unit {
  override fun invoke(box: BoxScope) {
    // defaultFocusRequester is attached to this scope, so requesting it moves focus to the result
    // area.
    box.FocusTargetScope(
      defaultFocusRequester,
      GotoPanelGoToPanelDialogContentClosure2x1x3x2x1x2x1x6x1(resultFocusStateDelegate),
    ) {
      // The trailing lambda runs with the new focus target scope as receiver, so ResultSection is
      // called on that scope rather than on the box.
      ResultSection(
        activeScope,
        results,
        actionContextCollectorRef,
        exportType,
        currentProvider,
        optionsState,
        searching,
        pagesState,
        query
      )
    }
  }
}
