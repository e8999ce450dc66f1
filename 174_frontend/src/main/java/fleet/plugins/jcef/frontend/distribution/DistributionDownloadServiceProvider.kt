/*
 * Supplies the local host's download API, or null when localHost() returns null.
 */
package fleet.plugins.jcef.frontend.distribution

import fleet.api.DownloadApi
import fleet.frontend.localHost

internal object DistributionDownloadServiceProvider : () -> DownloadApi? {
  override fun invoke(): DownloadApi? {
    return localHost()?.download
  }
}
