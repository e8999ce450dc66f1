package fleet.plugins.terraform.workspace

import fleet.api.DownloadResult
import fleet.kernel.plugins.PluginScope

/**
 * Runs when the download of terraform-ls ends; a download refused for the user's region is told to the
 * user through a shared notification request.
 */
internal class TerraformLsFindExecutableClosure3(private val pluginScope: PluginScope) : (DownloadResult?) -> Unit {
  override fun invoke(downloadResult: DownloadResult?) {
    if (downloadResult is DownloadResult.Failed &&
        downloadResult.failure.message.contains("Content not available in your region")) {
      pluginScope.changeAsync(TerraformLsFindExecutableClosure3x1)
    }
  }
}
