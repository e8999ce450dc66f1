package fleet.plugins.smartMode.frontend

import fleet.api.BackendServiceApi
import fleet.common.topology.Service
import fleet.common.topology.ServiceProvider2
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.update

// A backend that goes away no longer counts as unavailable.
internal class SmartModePluginLoadClosure14x1x1x1(private val unavailableBackends: MutableStateFlow<Set<ServiceProvider2>>,
                                                  private val service: Service<BackendServiceApi>) : () -> Unit {
  override fun invoke() {
    unavailableBackends.update { it - service.provider }
  }
}
