/*
 * Shows the statistics reporting notice as HTML styled by htmlStyleSheet. When a hyperlink in it
 * is clicked, its URL is handed to the window manager to open.
 */
package fleet.supervisor.impl.dockui.licensing

import androidx.compose.runtime.Composable

import elnovia.ElnoviaContext
import elnovia.ui.components.awt.html
import elnovia.windowManagement.api.WindowManager
import elnovia.windowManagement.extensions.openUrl

internal class LicenseAgreementDialogLicenseAgreementClosure2x1x3(
  val statisticsReportingNotice: String,
  val windowManager: WindowManager,
) : @Composable (ElnoviaContext) -> Unit {
  @Composable override fun invoke(scope: ElnoviaContext) {
    with(scope) {
      html(statisticsReportingNotice, styleSheet = htmlStyleSheet()) { hyperlink ->
        windowManager.openUrl(hyperlink.url)
      }
    }
  }
}
