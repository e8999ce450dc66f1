/*
 * Renders a side-choice dialog setting as an optional caption above a drop-down list. Each pick is
 * reported back as an updated copy of the setting. The list works on choice indices, so
 * setting.value is used as an index into choices.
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
import fleet.protocol.code.daemon.DaemonApi.DialogSetting.SideChoice

import elnovia.ElnoviaContext
import elnovia.ui.components.dropDownList

internal class SideChoiceRenderer(val setting: SideChoice) : BackendControlRenderer<SideChoice> {
  @Composable
  override fun ElnoviaContext.render(valueChanged: (SideChoice) -> Unit, altEnterState: AltEnterEntity, detailedFix: DaemonFix, isAlone: Boolean, enableSpeedSearch: Boolean) {
    Column(modifier = Modifier.fillMaxWidth().padding(horizontal = 12.dp), propagateMinConstraints = true) {
      // The caption and its 8dp gap appear only when the setting has a name.
      setting.name?.let { name ->
        UiText(name)
        Spacer(Modifier.height(8.dp))
      }
      // Items are the indices 0 until choices.size; with three choices the list holds 0, 1 and 2,
      // each shown by its choice's presentableText.
      dropDownList(
        items = setting.choices.indices.toList(),
        presentableText = {
          setting.choices[it].presentableText
        },
        selectedItem = setting.value
      ) {
        // The setting is not mutated; the caller receives a copy whose value is the chosen index.
        valueChanged(setting.copy(value = it))
      }
    }
  }
}
