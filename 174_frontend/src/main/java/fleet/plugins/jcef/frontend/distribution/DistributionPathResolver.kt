/*
 * Downloads and unpacks the distribution for the local platform, then resolves its jcef child. A
 * DownloadingException is logged as a warning and yields null.
 */
package fleet.plugins.jcef.frontend.distribution

import fleet.api.Platform
import fleet.api.ProtocolPath
import fleet.common.download.DownloadingException
import fleet.util.logging.logger

private suspend fun resolveDistributionPath(): ProtocolPath? {
  return try {
    val platform = Platform.local()
    downloadAndUnpackDistribution(platform).resolveChild("jcef")
  } catch (e: DownloadingException) {
    logger<JcefDistribution>().warn(e)
    null
  }
}
