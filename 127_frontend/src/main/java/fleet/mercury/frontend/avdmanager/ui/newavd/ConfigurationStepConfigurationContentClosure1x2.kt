/*
 * Renders a row's two navigation buttons: a plain "Previous" button and a primary "Create" button,
 * both always enabled.
 */
package fleet.mercury.frontend.avdmanager.ui.newavd

import androidx.compose.foundation.layout.RowScope
import fleet.compose.theme.components.Button
import fleet.compose.theme.components.PrimaryButton
import elnovia.ui.events.HandlerScope

internal class ConfigurationStepConfigurationContentClosure1x2(
  private val onPrevious: HandlerScope.() -> Unit,
  private val onNext: HandlerScope.() -> Unit,
) : (RowScope) -> Unit {
  override fun invoke(row: RowScope) {
    with(row) {
      Button(
        text = "Previous",
        enabled = true,
        onClick = ConfigurationStepConfigurationContentClosure1x2x1(onPrevious),
      )
      // "Create" gets its click handler from onNext, and "Previous" gets its handler from
      // onPrevious.
      PrimaryButton(
        text = "Create",
        enabled = true,
        onClick = ConfigurationStepConfigurationContentClosure1x2x2(onNext),
      )
    }
  }
}
