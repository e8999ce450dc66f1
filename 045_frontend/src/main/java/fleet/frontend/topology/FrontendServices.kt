package fleet.frontend.topology

import fleet.api.topology.ProviderId
import fleet.common.topology.ApiRegistration
import fleet.common.topology.impl.registerServiceProvider
import fleet.frontend.application
import fleet.kernel.plugins.ContributionScope
import fleet.util.UID
import fleet.util.capitalizeLocaleAgnostic
import kotlinx.coroutines.CoroutineScope

/**
 * Registers a frontend service provider whose services are built by body, which receives the API
 * registration and the contributor scope that also bounds the provider's capabilities.
 */
fun ContributionScope.frontendServices(presentableName: String, body: ApiRegistration.(CoroutineScope) -> Unit) {
  // The provider name is "local" plus the capitalized presentable name, e.g. "search" gives
  // "localSearch"; provider and instance ids are fresh random values on every call.
  registerServiceProvider(defaultPart, "local" + presentableName.capitalizeLocaleAgnostic(), ProviderId.random(), UID.random(), runningOnHostId = application.localServicesHostId, calleeScope = contributorScope, body = {
    body(this, contributorScope)
  })
}
