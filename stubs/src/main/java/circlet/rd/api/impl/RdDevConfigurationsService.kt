// Stands in for the team-tools API's service of dev configurations (circlet.rd.api.impl); its calls
// need the server, which this build has none of.
package circlet.rd.api.impl

import circlet.platform.api.Batch
import circlet.platform.api.Ref
import circlet.platform.client.ApiService
import circlet.rd.api.devconfig.ConfigVisibility
import circlet.rd.api.spaceport.RdDevConfiguration

/** The server calls on dev configurations. */
interface RdDevConfigurationsService {
  suspend fun availableConfigurations(visibility: ConfigVisibility): Batch<Ref<RdDevConfiguration>>
}

private class UnavailableRdDevConfigurationsService : RdDevConfigurationsService {
  override suspend fun availableConfigurations(visibility: ConfigVisibility): Batch<Ref<RdDevConfiguration>> =
    throw IllegalStateException("No dev environment server is available")
}

/** The dev configuration service of the API [api]: the API's own when it offers one. */
fun rdDevConfigurationsService(api: ApiService): RdDevConfigurationsService =
  api as? RdDevConfigurationsService ?: UnavailableRdDevConfigurationsService()
