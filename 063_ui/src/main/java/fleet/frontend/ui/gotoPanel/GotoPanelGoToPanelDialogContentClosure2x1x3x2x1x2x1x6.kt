/*
 * Builds the result area inside a box by opening a focus target and placing ResultSectionContent
 * in it. The target uses defaultFocusRequester and learns the current result focus through
 * ResultFocusStateReader.
 */
package fleet.frontend.ui.gotoPanel

import androidx.compose.runtime.Composable
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.runtime.MutableState
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.FocusState
import fleet.compose.theme.ActionContextCollector
import fleet.util.AtomicRef
import elnovia.Cell
import elnovia.ElnoviaContext
import elnovia.StateCell
import elnovia.impl.Runtime.closure
import elnovia.impl.Runtime.enterScope
import elnovia.impl.Runtime.exitScope
import elnovia.ui.components.FocusTargetScope

/**
 * The captured values go two ways: the requester and focus state feed the focus target, and the
 * other nine go unchanged to ResultSectionContent.
 */
internal class GotoPanelGoToPanelDialogContentClosure2x1x3x2x1x2x1x6(private val defaultFocusRequester: FocusRequester, private val resultFocusState: MutableState<FocusState?>, private val activeScope: GotoProviderFactory<*>, private val results: Cell<Any?>, private val actionContextCollectorRef: AtomicRef<ActionContextCollector?>, private val exportType: GotoProvider.ExportType, private val currentProvider: GotoProvider<Any>, private val optionsState: Map<GotoProviderSearchOption,StateCell<Boolean>>, private val searching: StateCell<Boolean>, private val pagesState: StateCell<Int>, private val query: String) : @Composable (BoxScope) -> Unit {
  @Composable
  override fun invoke(box: BoxScope) {
    // The box is cast to ElnoviaContext to reach FocusTargetScope, so a box that is not an
    // ElnoviaContext throws ClassCastException here.
    enterScope(box, 745)
    (box as ElnoviaContext).FocusTargetScope(defaultFocusRequester, ResultFocusStateReader(resultFocusState), closure(arrayOf<Any?>(), ResultSectionContent(activeScope, results, actionContextCollectorRef, exportType, currentProvider, optionsState, searching, pagesState, query)))
    // Closes the scope that enterScope opened on the same box.
    exitScope(box)
  }
}
