/*
 * Tracks which system images are downloading and runs the download flow: the public downloadImage
 * marks the image busy, calls the service, and clears the mark in finally. When the service
 * reports pending licenses, the flow suspends on licenseAccepted until the dialog answers, accepts
 * the licenses and retries. Compose state counters are bumped so readers recompose.
 */
package fleet.mercury.frontend.avdmanager.ui.newavd

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import fleet.api.ProjectRootId
import fleet.mercury.frontend.avdmanager.ui.DialogState
import fleet.mercury.protocol.MercuryAvdManagerApi
import fleet.mercury.protocol.avdmanager.AvdSystemImage
import fleet.mercury.protocol.avdmanager.DownloadImageResult
import java.util.concurrent.ConcurrentHashMap

internal class SoftwareStepViewModel(private val service: MercuryAvdManagerApi, private val projectRootId: ProjectRootId) {
  /**
   * Plain map, invisible to Compose; every write is paired with a bump of downloadStatesVersion.
   */
  private val downloadStates: ConcurrentHashMap<AvdSystemImage, Boolean> = ConcurrentHashMap()

  private val downloadStatesVersion: MutableState<Int> = mutableStateOf(0)

  val licenseAccepted: DialogState<Map<String, String>, Boolean> = DialogState()

  /**
   * Rises by one after each successful download, so a consumer can key a refetch on its value.
   */
  val triggerRefetch: Int
    get() = triggerRefetchState.value

  private val triggerRefetchState: MutableState<Int> = mutableStateOf(0)

  fun isDownloadingImage(systemImage: AvdSystemImage): Boolean =
    downloadStatesVersion.value.let { downloadStates.getOrDefault(systemImage, false) }

  suspend fun downloadImage(systemImage: AvdSystemImage) {
    downloadStates[systemImage] = true
    downloadStatesVersion.value += 1
    try {
      downloadImage(
        image = systemImage,
        service = service,
        onSuccess = {
          softwareStepViewModelLogger.debug { "system image download successful, refreshing" }
          triggerRefetchState.value += 1
        },
        onError = {
          softwareStepViewModelLogger.error { "system image download error: $it" }
        },
      )
    }
    finally {
      softwareStepViewModelLogger.debug { "download image finished" }
      // Runs even on error or cancellation, so an image never stays marked as downloading.
      downloadStates[systemImage] = false
      downloadStatesVersion.value += 1
    }
  }

  private suspend fun downloadImage(
    image: AvdSystemImage,
    service: MercuryAvdManagerApi,
    onSuccess: () -> Unit,
    onError: (DownloadImageResult.Error) -> Unit,
  ) {
    when (val result = service.tryDownloadImage(systemImage = image, projectRootId = projectRootId).await()) {
      is DownloadImageResult.Error -> {
        onError(result)
      }
      is DownloadImageResult.PendingLicenses -> {
        // Suspends until the license dialog returns true or false.
        val accepted = licenseAccepted.awaitResult(result.licenses)
        if (!accepted) {
          onError(DownloadImageResult.Error("The license agreement was denied"))
          return
        }
        // Accepts the license keys that were shown in the dialog.
        val success = service.acceptAllLicenses(licenseSet = result.licenses.keys)
        if (!success) {
          onError(DownloadImageResult.Error("Licenses could not be accepted"))
          return
        }
        // Retry the download now that the licenses are accepted
        downloadImage(image = image, service = service, onSuccess = onSuccess, onError = onError)
      }
      DownloadImageResult.Success -> {
        onSuccess()
      }
    }
  }
}
