/*
 * Handles the actions offered for each existing Android virtual device and forwards them to
 * MercuryAvdManagerApi. Each action logs an analytics event first and then calls the service. When
 * the service returns false, the failure is only logged as a warning and is not thrown. Wipe and
 * delete first get a Boolean from their own DialogState and call the service only when it is true.
 */
package fleet.mercury.frontend.avdmanager.ui

import fleet.api.ProjectRootId
import fleet.mercury.frontend.avdmanager.ui.analytics.AnalyticsLogger
import fleet.mercury.frontend.avdmanager.ui.analytics.AnalyticsLoggerImpl
import fleet.mercury.frontend.avdmanager.ui.analytics.AvdReports
import fleet.mercury.protocol.AndroidDeviceInfo
import fleet.mercury.protocol.MercuryAvdManagerApi
import java.nio.file.Paths
import elnovia.windowManagement.api.FileManager
import elnovia.windowManagement.extensions.revealFileInManager

/**
 * Module-wide logger, used here only for warnings about failed service calls.
 */
internal val logger = fleet.util.logging.logger<ExistingDevicesPanelViewModel>()

/**
 * fileManager may be null, which turns showInFolder into analytics only.
 */
class ExistingDevicesPanelViewModel(
    private val service: MercuryAvdManagerApi,
    private val fileManager: FileManager?,
    private val analyticsLogger: AnalyticsLogger = AnalyticsLoggerImpl(),
) {
    // Public so the UI can answer it; wipeDevice awaits it with the chosen device.
    val wipeDevice = DialogState<AndroidDeviceInfo, Boolean>()
    val deleteDevice = DialogState<AndroidDeviceInfo, Boolean>()

    suspend fun startAvd(androidDeviceInfo: AndroidDeviceInfo, projectRootId: ProjectRootId) {
        analyticsLogger.log(AvdReports.deviceListRunButtonPressed)
        // On false, the caller gets no signal beyond the log line.
        val res = service.startAvd(projectRootId, androidDeviceInfo)
        if (!res) {
            logger.warn { "Failed to start ${androidDeviceInfo.displayName}" }
        }
    }

    suspend fun stopAvd(androidDeviceInfo: AndroidDeviceInfo, projectRootId: ProjectRootId) {
        analyticsLogger.log(AvdReports.deviceListStopButtonPressed)
        val res = service.stopAvd(projectRootId, androidDeviceInfo)
        if (!res) {
            logger.warn { "Failed to stop ${androidDeviceInfo.displayName}" }
        }
    }

    suspend fun coldBoot(androidDeviceInfo: AndroidDeviceInfo, projectRootId: ProjectRootId) {
        analyticsLogger.log(AvdReports.deviceListColdBootButtonPressed)
        val res = service.coldBoot(projectRootId, androidDeviceInfo)
        if (!res) {
            logger.warn { "Failed to cold boot ${androidDeviceInfo.displayName}" }
        }
    }

    suspend fun wipeDevice(androidDeviceInfo: AndroidDeviceInfo, projectRootId: ProjectRootId): Boolean {
        analyticsLogger.log(AvdReports.deviceListWipeDataButtonPressed)
        // A false answer returns false at once and never calls the service.
        val res = wipeDevice.awaitResult(androidDeviceInfo)
        if (!res) {
            return false
        }
        val res2 = service.wipeAvd(projectRootId, androidDeviceInfo)
        if (!res2) {
            logger.warn { "Failed to wipe ${androidDeviceInfo.displayName}" }
        }
        // Returns the confirmation result, so this is true after confirming even when wipeAvd
        // returned false.
        return res
    }

    suspend fun deleteDevice(androidDeviceInfo: AndroidDeviceInfo, projectRootId: ProjectRootId): Boolean {
        analyticsLogger.log(AvdReports.deviceListDeleteButtonPressed)
        val res = deleteDevice.awaitResult(androidDeviceInfo)
        if (!res) {
            return false
        }
        val res2 = service.deleteAvd(projectRootId, androidDeviceInfo)
        if (!res2) {
            logger.warn { "Failed to delete ${androidDeviceInfo.displayName}" }
        }
        // Same rule as wipe: the confirmation result, not deleteAvd's, is returned.
        return res
    }

    suspend fun showInFolder(androidDeviceInfo: AndroidDeviceInfo) {
        analyticsLogger.log(AvdReports.deviceListShowInEnclosingFolderButtonPressed)
        // The click is already logged, even when there is no file manager.
        if (fileManager == null) {
            return
        }
        val sdkRoot = service.getSdkRoot(androidDeviceInfo)
        // The service's SDK root is turned into a Path for revealFileInManager.
        val path = Paths.get(sdkRoot)
        fileManager.revealFileInManager(path)
    }

}
