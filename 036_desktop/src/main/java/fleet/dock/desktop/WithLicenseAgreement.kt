/*
 * Runs a body of work only after the license agreement has been accepted, all inside a tracing
 * span. It reads a stored acceptance time from local storage. If there is none, and the process is
 * not in performance-test or schema-generation mode and has a real window manager, it asks the
 * supervisor ship to show the agreement and waits for the answer. Accepting stores the current
 * time so later runs skip the dialog. A refusal logs a warning and quits the dock with exit code 1
 * instead of running the body.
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
import fleet.util.logging.KLoggers
import java.time.LocalDateTime
import java.time.format.DateTimeFormatter
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.coroutineScope
import elnovia.windowManagement.extensions.getWindowManager
import elnovia.windowManagement.impl.FakeWindowManager

val LICENSE_AGREEMENT_SUBMISSION_KEY: LocalStorageKey<String>
    = LocalStorageKey("license-agreement-submission", "0")

suspend fun withLicenseAgreement(
    shipScope: ShipScope,
    defaultShipDescriptor: ShipDescriptor,
    dockExit: DockExit,
    localStorage: LocalStorage,
    body: suspend CoroutineScope.() -> Unit,
) {
    spannedScope("withLicenseAgreement") {
        // Any non-null value counts as accepted: its content is only logged and never parsed.
        val licenseAgreementSubmission: String? = localStorage.getString(LICENSE_AGREEMENT_SUBMISSION_KEY)
        if (licenseAgreementSubmission != null) {
            dockLogger.info { "Licence agreement was accepted at $licenseAgreementSubmission" }
        }
        val windowManager = coroutineContext.getWindowManager()
        // The dialog is only shown when nothing was accepted before and a real window manager is available
        val licenseAccepted = if (licenseAgreementSubmission == null
                                  && !TracingConfigProperties.performanceTestMode
                                  && !TracingConfigProperties.schemaGenerationMode
                                  && windowManager != FakeWindowManager) {
            val supervisorShip = supervisorShip(shipScope, defaultShipDescriptor, false)
            // apply returns the awaited Boolean unchanged, so saving the time is only a side
            // effect of a true answer.
            supervisorShip.showLicenseAgreement().await().apply {
                if (this) {
                    val time = LICENSE_AGREEMENT_DATE_FORMATTER.format(LocalDateTime.now())
                    dockLogger.info { "Licence agreement was accepted at $time" }
                    localStorage.putString(LICENSE_AGREEMENT_SUBMISSION_KEY, time)
                }
            }
        }
        else true

        // Skipped dialogs give true here too, so tests, schema generation and fake windows always
        // run the body.
        if (licenseAccepted) {
            // coroutineScope returns only after the body and every child it launches have
            // finished.
            coroutineScope {
                body()
            }
        }
        else {
            dockLogger.warn { "Licence agreement wasn't accepted. Closing Fleet." }
            dockExit.quit(exitCode = 1)
        }
    }
}

/**
 * Text made with this pattern is only stored and logged, so changing it affects neither the null
 * check nor earlier stored values.
 */
val LICENSE_AGREEMENT_DATE_FORMATTER = DateTimeFormatter.ofPattern("HH:mm MMM d, yyyy")

private val dockLogger: KLogger by lazy { KLoggers.logger(DesktopDock::class) }
