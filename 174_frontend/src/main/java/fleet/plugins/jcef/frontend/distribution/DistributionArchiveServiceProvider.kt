/*
 * Supplies the local host's archive API, or null when localHost() returns null.
 */
package fleet.plugins.jcef.frontend.distribution

import fleet.api.ArchiveApi
import fleet.frontend.localHost

internal object DistributionArchiveServiceProvider : () -> ArchiveApi? {
  override fun invoke(): ArchiveApi? {
    return localHost()?.archive
  }
}
