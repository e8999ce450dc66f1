/*
 * Renders the popup body in a tooltip-styled container whose pointer handlers keep it open while
 * hovered. A Move event cancels any pending hide job and sets showPopup to true. An Exit event
 * starts a job in corutineScope that sets showPopup to false after 500 ms. The shared showJob
 * holds that job so that a later event can cancel it. The styled modifier is applied through
 * withModifier before popupBuilder runs.
 */
package fleet.supervisor.impl.dockui.licensing

import androidx.compose.runtime.Composable

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.input.pointer.PointerEventType
import androidx.compose.ui.input.pointer.onPointerEvent
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

import fleet.compose.foundation.nonFocusable
import fleet.compose.theme.theme
import fleet.compose.theme.surface
import fleet.compose.theme.components.Thickness
import fleet.compose.theme.keys.ThemeKeys
import fleet.compose.theme.keys.ThemeKind
import fleet.compose.theme.ui.smallShadow

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

import elnovia.ElnoviaContext
import elnovia.StateCell
import elnovia.readNonReactive
import elnovia.ui.withModifier

internal class LicenseAgreementDialogWithContentPopupClosure1x1(
  private val shape: RoundedCornerShape,
  private val maxWidth: Dp,
  private val popupBuilder: @Composable ElnoviaContext.() -> Unit,
  private val showPopup: StateCell<Boolean>,
  private val showJob: MutableState<Job?>,
  private val corutineScope: CoroutineScope
) : @Composable (ElnoviaContext) -> Unit {
  @Composable override fun invoke(withCloseablePopup: ElnoviaContext) {
    val modifier = Modifier
      .onPointerEvent(PointerEventType.Move) {
        // If the pointer comes back within the 500 ms window, the pending hide is cancelled, so
        // the popup stays open.
        showJob.value?.cancel()
        showJob.value = null
        // The flag is read without subscribing, and the cell is written only when it is false, so
        // each move does not cause an update.
        if (!showPopup.readNonReactive()) {
          showPopup.update { true }
        }
      }
      .onPointerEvent(PointerEventType.Exit) {
        showJob.value?.cancel()
        // hide the popup shortly after the pointer has left it
        showJob.value = corutineScope.launch {
          delay(500)
          showPopup.update { false }
        }
      }
      .padding(top = 4.dp, end = 4.dp, bottom = 4.dp)
      .let {
        // Only the dark theme kind gets a shadow; other kinds rely on the border alone.
        if (withCloseablePopup.theme[ThemeKeys.themeKind] == ThemeKind.Dark) it.smallShadow(shape)
        else it
      }
      .surface(
        withCloseablePopup.theme[ThemeKeys.tooltipBackground],
        Thickness.thin,
        withCloseablePopup.theme[ThemeKeys.tooltipBorder],
        shape
      )
      .widthIn(max = maxWidth)
      .padding(horizontal = 8.dp, vertical = 6.dp)
      .nonFocusable()

    withCloseablePopup.withModifier(modifier) {
      popupBuilder.invoke(it)
    }
  }
}
