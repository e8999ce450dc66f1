// Stands in for the team-tools API's dev environment creation service (circlet.rd.api.impl); its calls
// need the server, which this build has none of.
package circlet.rd.api.impl

import circlet.platform.client.ApiService
import circlet.rd.api.spaceport.RdCreateDevEnv

/** The server calls that create dev environments. */
interface RdDevEnvService {
  suspend fun create(request: RdCreateDevEnv)
  suspend fun generateEnvironmentName(): String?
}

private class UnavailableRdDevEnvService : RdDevEnvService {
  private fun unavailable(): Nothing = throw IllegalStateException("No dev environment server is available")

  override suspend fun create(request: RdCreateDevEnv) = unavailable()
  override suspend fun generateEnvironmentName(): String? = unavailable()
}

/** The dev environment creation service of this API: the API's own when it offers one. */
fun ApiService.rdDevEnvService(): RdDevEnvService = this as? RdDevEnvService ?: UnavailableRdDevEnvService()
