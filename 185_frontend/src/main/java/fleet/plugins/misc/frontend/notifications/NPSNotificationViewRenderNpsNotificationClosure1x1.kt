/*
 * Builds the two answer buttons of the survey row. Take Survey opens a survey page in the current
 * window, passing the given score and the OS type as query parameters, and then closes the popup;
 * No, Thanks only closes it.
 */
package fleet.plugins.misc.frontend.notifications

import androidx.compose.runtime.Composable

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.ProvidableCompositionLocal
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import fleet.compose.theme.components.Button
import fleet.compose.theme.components.PrimaryButton
import fleet.util.os.Os

import elnovia.ui.loop.LocalWindowManager
import elnovia.windowManagement.extensions.openUrl

internal class NPSNotificationViewRenderNpsNotificationClosure1x1(private val givenScore: Int?,
                                                                  private val closePopupCallback: () -> Unit) : @Composable (RowScope) -> Unit {
  @Composable override fun invoke(row: RowScope) {
    val rowReceiver = row
    with(rowReceiver) {
      // The window manager is read during composition, because the click lambda is not composable
      // and cannot read composition locals itself.
      val window = getCurrent(LocalWindowManager)
      PrimaryButton(text = "Take Survey") {
        // Kotlin string templates turn a null givenScore into the text null in the score
        // parameter.
        window.openUrl("https://feedback.example/s3/fleet-follow-up-survey?score=${givenScore}&os=${Os.type.name}")
        closePopupCallback()
      }
      Spacer(Modifier.width(12.dp))
      Button(text = "No, Thanks") {
        closePopupCallback()
      }
    }
  }
}

/** The value of [local] where this row is composed. */
@Composable
private fun <T> RowScope.getCurrent(local: ProvidableCompositionLocal<T>): T = local.current
