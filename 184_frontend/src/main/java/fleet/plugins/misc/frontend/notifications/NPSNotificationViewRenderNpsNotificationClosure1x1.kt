/*
 * Renders the NPS prompt's action row. A primary "Take Survey" button's handler captures the
 * window manager, the given score and the close callback. A 12 dp gap follows, then a "No, Thanks"
 * button whose handler receives only the close callback. The given score is nullable and is passed
 * on unchanged.
 */
package fleet.plugins.misc.frontend.notifications

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.width
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import fleet.compose.theme.components.Button
import fleet.compose.theme.components.PrimaryButton
import elnovia.ui.loop.localWindowManager
import elnovia.windowManagement.api.WindowManager

internal class NPSNotificationViewRenderNpsNotificationClosure1x1(
    val givenScore: Int?,
    val closePopupCallback: () -> Unit,
) : (RowScope) -> Unit {
    override fun invoke(row: RowScope) {
        with(row) {
          // Read once per invocation and captured by the survey button's handler, so the handler
          // does not look it up itself when clicked.
          val windowManager: WindowManager = localWindowManager.current
          PrimaryButton(
              text = "Take Survey",
              onClick = NPSNotificationViewRenderNpsNotificationClosure1x1x1(
                windowManager,
                givenScore,
                closePopupCallback
              )
            )
          Spacer(Modifier.width(12.dp))
          Button(
              text = "No, Thanks",
              onClick = NPSNotificationViewRenderNpsNotificationClosure1x1x2(closePopupCallback)
            )
        }
    }
}
