/*
 * Supplies the local host's file system API, or null when the host or its fs is null.
 */
package fleet.plugins.jcef.frontend.distribution

import fleet.api.FsApi
import fleet.frontend.localHost

internal object DistributionLocalFsProvider : () -> FsApi? {
  override fun invoke(): FsApi? {
    return localHost()?.fs?.fs
  }
}
