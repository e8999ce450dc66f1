/*
 * Renders a TextField dialog setting as an optional label above a text input holding its value.
 * Each edit reports a copy of the setting carrying the new text through valueChanged. The held
 * setting stays as it was, so the input shows the new text only once the caller renders the
 * updated setting.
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
import elnovia.ui.components.textInput

/**
 * Only setting and valueChanged are read; the other render parameters are ignored.
 */
internal class TextFieldRenderer(val setting: DaemonApi.DialogSetting.TextField) : BackendControlRenderer<DaemonApi.DialogSetting.TextField> {
  @Composable
  override fun ElnoviaContext.render(
    valueChanged: (DaemonApi.DialogSetting.TextField) -> Unit,
    altEnterState: AltEnterEntity,
    detailedFix: DaemonFix,
    isAlone: Boolean,
    enableSpeedSearch: Boolean,
  ): Unit = Column(modifier = Modifier.fillMaxWidth().padding(horizontal = 12.dp), propagateMinConstraints = true) {
    // When name is null, neither the label nor its 8dp spacer is drawn.
    setting.name?.let { name ->
      UiText(name)
      Spacer(modifier = Modifier.height(8.dp))
    }
    // The first argument to onEdit is ignored, and only the new text is copied into the setting.
    textInput(
      setting.value,
      onEdit = { _, newValue ->
        valueChanged(setting.copy(value = newValue))
      },
    )
  }
}
