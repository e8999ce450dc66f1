/*
 * Composes the quick-fix popup together with a closeable, non-focusable preview popup whose
 * visibility follows the shared preview-expanded cell. Both renderers get the same width and
 * cursor-fix state cells. previewOnLeft picks the preview's placement and beak direction.
 */
package fleet.frontend.code.daemon.ui

import androidx.compose.runtime.Composable

import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.DpOffset
import androidx.compose.ui.unit.dp
import fleet.compose.theme.testData
import elnovia.ElnoviaContext
import elnovia.StateCell
import elnovia.readNonReactive
import elnovia.set
import elnovia.state
import elnovia.ui.components.PopupDirection
import elnovia.ui.components.PopupExclusivityGroupId
import elnovia.ui.components.PopupFocusPolicy
import elnovia.ui.components.PopupPlace
import elnovia.ui.components.PopupPosition
import elnovia.ui.components.withCloseablePopup
import elnovia.ui.withModifier

internal class AltEnterPopupAltEnterPopupClosure1x1x4(
  private val isPreviewExpanded: StateCell<Boolean>,
  private val altEnterState: AltEnterEntity,
  private val previewOnLeft: Boolean,
  private val ready: Boolean,
  private val widthState: StateCell<Dp>,
  private val cursorFix: StateCell<DaemonFix?>,
  private val previewPopupExclusivityGroupId: PopupExclusivityGroupId,
) : @Composable (ElnoviaContext) -> Unit {
  /**
   * The setter passes getNewValue the same combined value the getter reports, read without
   * subscribing, and stores the result back into isPreviewExpanded.
   */
  @Composable override fun invoke(p1: ElnoviaContext) {
    // The preview is never shown once a fix has been confirmed.
    val popupVisibility = p1.state(
      { isPreviewExpanded.read() && !altEnterState.fixConfirmed },
      { getNewValue ->
        isPreviewExpanded.set(
          getNewValue(isPreviewExpanded.readNonReactive() && !altEnterState.fixConfirmed)
        )
      },
    )

    p1.withCloseablePopup(
      popupVisibility,
      {
        // The preview-shown test key carries the current expansion flag; the result-ready key is
        // attached only when ready is true.
        withModifier(
          Modifier.testData(altEnterTestPreviewShownKey, read(isPreviewExpanded)).let { base ->
            if (ready) base.testData(altEnterTestResultReadyKey, Unit) else base
          }
        ) {
          previewPopup(
            altEnterState = altEnterState,
            widthState = widthState,
            cursorFix = cursorFix,
          )
        }
      },
      PopupPosition(
        preferredPlace = if (previewOnLeft) PopupPlace.Left else PopupPlace.Bottom,
        offset = DpOffset(0.dp, 10.dp),
        beakDirection = if (previewOnLeft) PopupDirection.TopToBottom else PopupDirection.LeftToRight,
      ),
      false,
      false,
      PopupFocusPolicy.NonFocusable,
      exclusivityGroupId = previewPopupExclusivityGroupId,
    ) {
      // The trailing block renders the quick-fix popup itself, passing on the entity's modal flag.
      renderQuickFixPopup(
        altEnterState = altEnterState,
        widthState = widthState,
        cursorFix = cursorFix,
        modal = altEnterState.modal,
      )
    }
  }
}
