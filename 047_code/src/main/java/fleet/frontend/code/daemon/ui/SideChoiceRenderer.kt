/*
 * Renders a SideChoice dialog setting as an optional label above a drop-down whose entries are
 * indices into its choices. Picking an entry sends a copy of the setting with the new index
 * through valueChanged. The held setting is never changed, so the shown selection only moves once
 * the caller renders an updated setting.
 */
package fleet.frontend.code.daemon.ui

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import fleet.compose.theme.components.UiText
import fleet.protocol.code.daemon.DaemonApi

import elnovia.ElnoviaContext
import elnovia.ui.components.dropDownList

/**
 * altEnterState, detailedFix, isAlone and enableSpeedSearch are accepted for the shared renderer
 * interface but not used here.
 */
internal class SideChoiceRenderer(val setting: DaemonApi.DialogSetting.SideChoice) : BackendControlRenderer<DaemonApi.DialogSetting.SideChoice> {
  @Composable
  override fun ElnoviaContext.render(
    valueChanged: (DaemonApi.DialogSetting.SideChoice) -> Unit,
    altEnterState: AltEnterEntity,
    detailedFix: DaemonFix,
    isAlone: Boolean,
    enableSpeedSearch: Boolean,
  ): Unit = Column(modifier = Modifier.fillMaxWidth().padding(horizontal = 12.dp), propagateMinConstraints = true) {
    // A null name skips both the label and the 8dp gap below it.
    setting.name?.let { name ->
      UiText(name)
      Spacer(modifier = Modifier.height(8.dp))
    }
    // the list items are indices into setting.choices
    dropDownList(setting.choices.indices.toList(), setting.value, { index -> setting.choices[index] }) { index, _ ->
      valueChanged(setting.copy(value = index))
    }
  }
}
