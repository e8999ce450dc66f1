/*
 * Supplies the button row for the configuration step: a Previous button and a primary Create
 * button, both always enabled, passing clicks straight to the callbacks given at construction.
 */
package fleet.mercury.frontend.avdmanager.ui.newavd

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable

import fleet.compose.theme.components.Button
import fleet.compose.theme.components.PrimaryButton

import elnovia.ui.events.HandlerScope

internal class ConfigurationStepConfigurationContentClosure1x2(
  private val onPrevious: (HandlerScope) -> Unit,
  private val onNext: (HandlerScope) -> Unit,
) : @Composable (RowScope) -> Unit {
  @Composable
  override fun invoke(rowScope: RowScope) {
    Button(text = "Previous", enabled = true, onClick = onPrevious)

    PrimaryButton(text = "Create", enabled = true, onClick = onNext)
  }
}
