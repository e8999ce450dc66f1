/*
 * Within a change scope, returns the global progress provider entity linked to a backend service's
 * provider, creating it on first use. The lookup goes by the backendServiceProvider value, and a
 * new entity is made as part of that provider only when the lookup finds nothing.
 */
package fleet.plugins.smartMode.workspace

import com.jetbrains.rhizomedb.ChangeScope
import com.jetbrains.rhizomedb.lookupOne
import fleet.api.BackendServiceApi
import fleet.common.BackendServiceGlobalProgressProvider
import fleet.common.topology.Service

internal class BackendProgressBackendProgressUpdatingProgressProviderClosure2x1(
  private val backend: Service<BackendServiceApi>
) : (ChangeScope) -> BackendServiceGlobalProgressProvider {

  override fun invoke(changeScope: ChangeScope): BackendServiceGlobalProgressProvider =
    lookupOne(BackendServiceGlobalProgressProvider::backendServiceProvider, backend.provider)
    ?: changeScope.withPartOf(backend.provider) {
      // No provider yet for this backend: create one as part of the backend's provider entity
      new(BackendServiceGlobalProgressProvider::class) {
        backendServiceProvider = backend.provider
      }
    }

}
