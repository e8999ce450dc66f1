/*
 * Runs system image downloads for the new-device software step and handles license prompts before
 * retrying. The public downloadImage logs an analytics event, flags the image as downloading, runs
 * the private helper, and clears the flag in finally. Each successful download bumps a
 * Compose-backed counter that readers of triggerRefetch can observe to refetch.
 */
package fleet.mercury.frontend.avdmanager.ui.newavd

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf

import fleet.api.ProjectRootId
import fleet.mercury.frontend.avdmanager.ui.DialogState
import fleet.mercury.frontend.avdmanager.ui.analytics.AnalyticsLogger
import fleet.mercury.frontend.avdmanager.ui.analytics.AnalyticsLoggerImpl
import fleet.mercury.frontend.avdmanager.ui.analytics.AvdReports
import fleet.mercury.frontend.avdmanager.ui.analytics.reportedConfig
import fleet.mercury.protocol.MercuryAvdManagerApi
import fleet.mercury.protocol.avdmanager.AvdSystemImage
import fleet.mercury.protocol.avdmanager.DownloadImageResult
import java.util.concurrent.ConcurrentHashMap

class SoftwareStepViewModel(
  private val service: MercuryAvdManagerApi,
  private val projectRootId: ProjectRootId,
  private val analyticsLogger: AnalyticsLogger = AnalyticsLoggerImpl(),
) {
  /**
   * Per-image download flags; isDownloadingImage reads an absent image as false.
   */
  private val downloadStates = ConcurrentHashMap<AvdSystemImage, Boolean>()
  /**
   * Only changes to this counter matter, not its value: each successful download adds one.
   */
  private val triggerRefetchState: MutableState<Int> = mutableStateOf(0)
  val triggerRefetch: Int get() = triggerRefetchState.value

  val licenseAccepted = DialogState<Map<String, String>, Boolean>()

  fun isDownloadingImage(systemImage: AvdSystemImage) = downloadStates[systemImage] ?: false

  suspend fun downloadImage(systemImage: AvdSystemImage) {
    analyticsLogger.log(AvdReports.newDeviceSoftwareImageDownloadButtonPressed,
                        systemImage.apiLevel,
                        systemImage.reportedConfig())
    downloadStates[systemImage] = true
    try {
      downloadImage(
        image = systemImage,
        service = service,
        onSuccess = {
          logger.debug { "system image download successful, refreshing" }
          triggerRefetchState.value++
        },
        onError = {
          logger.error("system image download failed: ${it.errorDetails}")
        },
      )
    }
    finally {
      logger.debug { "download image finished" }
      // In finally, so the flag resets even when the download throws or the coroutine is
      // cancelled.
      downloadStates[systemImage] = false
    }
  }

  private suspend fun downloadImage(
    image: AvdSystemImage,
    service: MercuryAvdManagerApi,
    onSuccess: () -> Unit,
    onError: (DownloadImageResult.Error) -> Unit,
  ) {
    // Three outcomes: pending licenses lead to a prompt and a retry, success calls onSuccess, and
    // an error is passed to onError.
    when (val result = service.tryDownloadImage(image, projectRootId).await()) {
      is DownloadImageResult.PendingLicenses -> {
        val licenseAccepted = licenseAccepted.awaitResult(result.licenses)
        if (licenseAccepted) {
          // Accepts every license key returned by the service, not a subset.
          val success = service.acceptAllLicenses(result.licenses.keys)
          if (success) {
            // Retry the download now that the licenses are accepted
            downloadImage(image, service, onSuccess, onError)
          }
          else onError(DownloadImageResult.Error("Licenses could not be accepted"))
        }
        else {
          // A denial is reported as an error and never retried, so onSuccess is not called.
          onError(DownloadImageResult.Error("The license agreement was denied"))
        }
      }
      DownloadImageResult.Success -> {
        onSuccess()
      }
      is DownloadImageResult.Error -> {
        onError(result)
      }
    }
  }
}
