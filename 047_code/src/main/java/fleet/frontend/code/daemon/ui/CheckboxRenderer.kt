/*
 * Draws a backend checkbox dialog setting as a padded Checkbox whose checked state is
 * setting.value; toggling it is handed to CheckboxRendererRenderClosure2 along with valueChanged
 * and this renderer.
 */
package fleet.frontend.code.daemon.ui

import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import fleet.compose.theme.components.UiText
import fleet.compose.theme.components.checkbox.Checkbox
import fleet.compose.theme.localContentColor
import fleet.protocol.code.daemon.DaemonApi
import elnovia.ElnoviaContext

internal class CheckboxRenderer(
  val setting: DaemonApi.DialogSetting.Checkbox,
) : BackendControlRenderer<DaemonApi.DialogSetting.Checkbox> {
  @Composable
  override fun ElnoviaContext.render(
    valueChanged: (DaemonApi.DialogSetting.Checkbox) -> Unit,
    altEnterState: AltEnterEntity,
    detailedFix: DaemonFix,
    isAlone: Boolean,
    enableSpeedSearch: Boolean,
  ) {
    val value = setting.value
    // A null setting.name yields a null label, so the checkbox is drawn without text; otherwise
    // the name is shown in the current content color.
    val label = setting.name?.let<String, @Composable ElnoviaContext.() -> Unit> { text ->
      {
        UiText(text = text, color = localContentColor.current)
      }
    }
    Checkbox(
      checked = value,
      onCheckedChange = CheckboxRendererRenderClosure2(valueChanged, this@CheckboxRenderer),
      modifier = Modifier.padding(horizontal = 12.dp),
      label = label,
    )
  }
}
