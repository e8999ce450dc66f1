/*
 * Runs user actions on an existing Android virtual device: start, stop, cold boot, wipe, delete
 * and show in folder. Each action calls MercuryAvdManagerApi with the device and, except showing
 * in folder, the project root. Failed service calls are only logged as warnings and never thrown.
 * Wipe and delete first wait on their dialog state for a user answer and call the service only
 * when it is true.
 */
package fleet.mercury.frontend.avdmanager.ui

import fleet.api.ProjectRootId
import fleet.mercury.protocol.AndroidDeviceInfo
import fleet.mercury.protocol.MercuryAvdManagerApi
import fleet.util.logging.KLoggers
import elnovia.windowManagement.api.FileManager
import elnovia.windowManagement.extensions.revealFileInManager
import java.nio.file.Paths

/**
 * Lazy, so the logger is created on the first warning.
 */
private val logger by lazy { KLoggers.logger(ExistingDevicesPanelViewModel::class) }

class ExistingDevicesPanelViewModel(
  private val service: MercuryAvdManagerApi,
  private val fileManager: FileManager?
) {
  /**
   * Each dialog is awaited with the target device by the same-named method below, which acts only
   * on a true answer.
   */
  val wipeDevice = DialogState<AndroidDeviceInfo, Boolean>()
  val deleteDevice = DialogState<AndroidDeviceInfo, Boolean>()

  suspend fun startAvd(androidDeviceInfo: AndroidDeviceInfo, projectRootId: ProjectRootId) {
    val success = service.startAvd(projectRootId, androidDeviceInfo)
    if (!success) {
      logger.warn { "Failed to start ${androidDeviceInfo.displayName}" }
    }
  }

  suspend fun stopAvd(androidDeviceInfo: AndroidDeviceInfo, projectRootId: ProjectRootId) {
    val success = service.stopAvd(projectRootId, androidDeviceInfo)
    if (!success) {
      logger.warn { "Failed to stop ${androidDeviceInfo.displayName}" }
    }
  }

  suspend fun coldBoot(androidDeviceInfo: AndroidDeviceInfo, projectRootId: ProjectRootId) {
    val success = service.coldBoot(projectRootId, androidDeviceInfo)
    if (!success) {
      logger.warn { "Failed to cold boot ${androidDeviceInfo.displayName}" }
    }
  }

  /**
   * Returns the dialog answer, not the wipe outcome: true even when wipeAvd reports failure.
   */
  suspend fun wipeDevice(androidDeviceInfo: AndroidDeviceInfo, projectRootId: ProjectRootId): Boolean {
    val result = wipeDevice.awaitResult(androidDeviceInfo)
    if (result) {
      val success = service.wipeAvd(projectRootId, androidDeviceInfo)
      if (!success) {
        logger.warn { "Failed to wipe ${androidDeviceInfo.displayName}" }
      }
    }
    return result
  }

  /**
   * Like wipeDevice, the result is the user's answer; a failed delete is only logged.
   */
  suspend fun deleteDevice(androidDeviceInfo: AndroidDeviceInfo, projectRootId: ProjectRootId): Boolean {
    val result = deleteDevice.awaitResult(androidDeviceInfo)
    if (result) {
      val success = service.deleteAvd(projectRootId, androidDeviceInfo)
      if (!success) {
        logger.warn { "Failed to delete ${androidDeviceInfo.displayName}" }
      }
    }
    return result
  }

  suspend fun showInFolder(
    androidDeviceInfo: AndroidDeviceInfo
  ) {
    // Without a file manager nothing happens and the service is not queried.
    val fileManager = fileManager ?: return
    // Paths.get throws if this SDK root string is not a valid path.
    val sdkRoot = service.getSdkRoot(androidDeviceInfo)
    fileManager.revealFileInManager(Paths.get(sdkRoot))
  }
}
