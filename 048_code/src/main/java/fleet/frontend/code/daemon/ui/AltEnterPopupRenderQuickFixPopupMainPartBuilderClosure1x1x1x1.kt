/*
 * Captures the alt-enter state, progress indicator and speed-search flag so that a box-scoped
 * composable slot can forward them to renderFixDetail on the box scope it receives.
 */
package fleet.frontend.code.daemon.ui

import androidx.compose.foundation.layout.BoxScope
import androidx.compose.runtime.Composable

import fleet.compose.theme.components.CompoundProgressIndicator

internal class AltEnterPopupRenderQuickFixPopupMainPartBuilderClosure1x1x1x1(
  private val altEnterState: AltEnterEntity,
  private val progressIndicator: CompoundProgressIndicator,
  private val enableSpeedSearch: Boolean,
) : @Composable (BoxScope) -> Unit {
  @Composable
  override fun invoke(boxScope: BoxScope) {
    boxScope.renderFixDetail(altEnterState, progressIndicator, enableSpeedSearch)
  }
}
