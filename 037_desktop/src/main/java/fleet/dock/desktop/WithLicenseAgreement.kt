/*
 * Runs a body only after the license agreement counts as accepted, and records when acceptance
 * happened. A stored acceptance time in local storage skips the dialog on later runs. The dialog
 * is shown through the supervisor ship only when nothing is stored, neither performance-test nor
 * schema-generation mode is on, and a real window manager is present. Declining quits with exit
 * code 1 instead of running the body.
 */
package fleet.dock.desktop

import fleet.dock.api.DockExit
import fleet.dock.api.LocalStorage
import fleet.dock.api.LocalStorageKey
import fleet.dock.api.ShipDescriptor
import fleet.dock.api.ShipScope
import fleet.dock.api.getString
import fleet.dock.api.putString
import fleet.dock.connectors.supervisorShip
import fleet.reporting.shared.config.TracingConfigProperties
import fleet.tracing.spannedScope
import fleet.util.logging.KLogger
import java.time.LocalDateTime
import java.time.format.DateTimeFormatter
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.coroutineScope
import elnovia.windowManagement.api.WindowManager
import elnovia.windowManagement.impl.FakeWindowManager

val LICENSE_AGREEMENT_SUBMISSION_KEY = LocalStorageKey("license-agreement-submission", "0")
val LICENSE_AGREEMENT_DATE_FORMATTER: DateTimeFormatter = DateTimeFormatter.ofPattern("HH:mm MMM d, yyyy")

private val dockLogger: KLogger by lazy(WithLicenseAgreementDockLoggerClosure2)

suspend fun withLicenseAgreement(shipScope: ShipScope,
                                 defaultShipDescriptor: ShipDescriptor,
                                 dockExit: DockExit,
                                 localStorage: LocalStorage,
                                 windowManager: WindowManager?,
                                 body: suspend CoroutineScope.() -> Unit) {
  spannedScope("withLicenseAgreement") {
    val licenseAgreementSubmission = localStorage.getString(LICENSE_AGREEMENT_SUBMISSION_KEY)
    if (licenseAgreementSubmission != null) {
      dockLogger.info { "Licence agreement was accepted at $licenseAgreementSubmission" }
    }

    // Any skip condition counts as acceptance. For example, a null or fake window manager lets the
    // body run with nothing stored.
    val showLicenseAgreement = licenseAgreementSubmission == null
                               && !TracingConfigProperties.performanceTestMode
                               && !TracingConfigProperties.schemaGenerationMode
                               && windowManager != null
                               && windowManager != FakeWindowManager

    val licenseAgreementAccepted = when {
      !showLicenseAgreement -> true
      else -> {
        val accepted = supervisorShip(shipScope, defaultShipDescriptor, false).showLicenseAgreement().await()
        if (accepted) {
          val time = LICENSE_AGREEMENT_DATE_FORMATTER.format(LocalDateTime.now())
          dockLogger.info { "Licence agreement was accepted at $time" }
          // The time is saved only when the user accepts, so after a refusal the dialog appears
          // again on the next start.
          localStorage.putString(LICENSE_AGREEMENT_SUBMISSION_KEY, time)
        }
        accepted
      }
    }

    when {
      // coroutineScope suspends until the wrapped body and any coroutines it launches complete, so
      // this function returns only after that.
      licenseAgreementAccepted -> coroutineScope(WithLicenseAgreementWithLicenseAgreementClosure2x1(body))
      else -> {
        dockLogger.warn { "Licence agreement wasn't accepted. Closing Fleet." }
        dockExit.quit(1)
      }
    }
  }
}
