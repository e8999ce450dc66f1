package fleet.plugins.smartMode.frontend

import fleet.api.BackendServiceApi
import fleet.common.topology.Service
import fleet.common.topology.ServiceProvider2
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.update

// A backend that goes away no longer counts as unavailable.
internal class SmartModePluginLoadClosure14x1x1x1(private val unavailableBackends: MutableStateFlow<Set<ServiceProvider2>>,
                                                  service: Service<BackendServiceApi>) : () -> Unit {
  // Read now: once the provider is disposed, its services are gone with it (deleted by cascade) and cannot be read.
  private val provider = service.provider

  override fun invoke() {
    unavailableBackends.update { it - provider }
  }
}
