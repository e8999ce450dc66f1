/*
 * A durable entity that supplies global progress entries from one backend service. It holds a
 * reference to a service provider, reports itself available while that provider is connected, and
 * forwards pause, resume and cancel requests for a progress id to the provider's
 * BackendServiceApi.
 */
package fleet.common

import com.jetbrains.rhizomedb.RefFlags
import fleet.api.BackendProgress
import fleet.api.BackendProgressId
import fleet.api.BackendServiceApi
import fleet.common.topology.ServiceProvider2
import fleet.common.topology.connected
import fleet.common.topology.service
import fleet.kernel.DurableEntityType

data class BackendServiceGlobalProgressProvider(override val eid: Int) : GlobalProgressProvider {
  companion object : DurableEntityType<BackendServiceGlobalProgressProvider>(
    BackendServiceGlobalProgressProvider::class,
    ::BackendServiceGlobalProgressProvider,
    GlobalProgressProvider
  ) {
    /**
     * Required reference, so each entity of this type must point at a service provider.
     */
    val backendServiceProviderAttr = requiredRef<ServiceProvider2>("backendServiceProvider", RefFlags.UNIQUE, RefFlags.CASCADE_DELETE_BY)
  }

  var backendServiceProvider: ServiceProvider2 by backendServiceProviderAttr

  /**
   * The list is stored in the attribute shared through GlobalProgressProvider, not one declared
   * here, and may be null.
   */
  override var progresses: List<BackendProgress>? by GlobalProgressProvider.progressesAttr

  override fun available(): Boolean {
    return backendServiceProvider.connected
  }

  override suspend fun pauseProgress(progressId: BackendProgressId) {
    // Uses the `!!` operator, so a null result from service() throws here instead of skipping the
    // request.
    backendServiceProvider.service(BackendServiceApi)!!.api.pauseProgress(progressId)
  }

  override suspend fun resumeProgress(progressId: BackendProgressId) {
    backendServiceProvider.service(BackendServiceApi)!!.api.resumeProgress(progressId)
  }

  override suspend fun cancelProgress(progressId: BackendProgressId) {
    backendServiceProvider.service(BackendServiceApi)!!.api.cancelProgress(progressId)
  }
}
