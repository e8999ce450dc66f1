/*
 * Renders a backend checkbox dialog setting as a Compose checkbox and reports each toggle through
 * the supplied callback as a new setting value.
 */
package fleet.frontend.code.daemon.ui

import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import fleet.compose.theme.LocalContentColor
import fleet.compose.theme.components.UiText
import fleet.compose.theme.components.checkbox.Checkbox
import fleet.protocol.code.daemon.DaemonApi.DialogSetting
import elnovia.ElnoviaContext

internal class CheckboxRenderer(val setting: DialogSetting.Checkbox) : BackendControlRenderer<DialogSetting.Checkbox> {

  @Composable
  override fun ElnoviaContext.render(valueChanged: (DialogSetting.Checkbox) -> Unit,
                                   altEnterState: AltEnterEntity,
                                   detailedFix: DaemonFix,
                                   isAlone: Boolean,
                                   enableSpeedSearch: Boolean) {
    // The held setting is never mutated; the callback receives a copy whose value is negated, e.g.
    // a setting with value true yields a copy with false.
    Checkbox(value = setting.value, onCheckedChange = {
      valueChanged(setting.copy(value = !setting.value))
    }, modifier = Modifier.padding(horizontal = 12.dp), label = setting.name?.let { name ->
      {
        // The label exists only when the setting has a name; a null name passes a null label, so
        // the checkbox shows no text.
        UiText(name, LocalContentColor.current)
      }
    })
  }
}
