package fleet.frontend.debug

import androidx.compose.runtime.Composable

import androidx.compose.foundation.layout.BoxScope
import fleet.compose.theme.keys.ThemeKeys
import fleet.frontend.ui.gotoPanel.gotoPanelHintLabel
import elnovia.ElnoviaContext
import elnovia.StateCell
import elnovia.ui.components.FocusTargetScope
import elnovia.ui.components.list.InnerList
import elnovia.ui.components.list.ListModel

internal class AttachDebugToProcessGotoProviderResultContentClosure4x1x1(
  private val resultScope: FocusTargetScope,
  private val listModel: ListModel<AttachToProcessGotoItem>,
  private val error: StateCell<String?>,
) : @Composable (BoxScope) -> Unit {
  @Composable override fun invoke(box: BoxScope) {
    // The list asks for the focus of its focus target (the query) at once, so that typing and keyboard confirm work
    // without a click.
    resultScope.InnerList(listModel = listModel, autofocus = true)
    // The hint is drawn after the list and only while an error message is set.
    box as ElnoviaContext
    box.read(error)?.let { box.gotoPanelHintLabel(it, color = ThemeKeys.textError) }
  }
}
