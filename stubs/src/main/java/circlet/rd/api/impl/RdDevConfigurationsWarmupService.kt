// Stands in for the team-tools API's warmup service of dev configurations (circlet.rd.api.impl); its
// calls need the server, which this build has none of.
package circlet.rd.api.impl

import circlet.platform.api.Ref
import circlet.platform.client.ApiService
import circlet.rd.api.warmup.Rd_WarmupExec

/** The server calls on the warmup runs of dev configurations. */
interface RdDevConfigurationsWarmupService {
  suspend fun getByDevConfId(devConfigurationId: String): List<Ref<Rd_WarmupExec>>
}

private class UnavailableRdDevConfigurationsWarmupService : RdDevConfigurationsWarmupService {
  override suspend fun getByDevConfId(devConfigurationId: String): List<Ref<Rd_WarmupExec>> =
    throw IllegalStateException("No dev environment server is available")
}

/** The warmup service of this API: the API's own when it offers one. */
fun ApiService.rdDevConfigurationsWarmupService(): RdDevConfigurationsWarmupService =
  this as? RdDevConfigurationsWarmupService ?: UnavailableRdDevConfigurationsWarmupService()
