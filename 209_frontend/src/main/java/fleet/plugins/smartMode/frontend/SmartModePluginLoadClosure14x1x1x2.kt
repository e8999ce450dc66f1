package fleet.plugins.smartMode.frontend

import fleet.api.BackendServiceApi
import fleet.api.BackendStatus
import fleet.common.topology.Service
import fleet.common.topology.ServiceProvider2
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.update

// A backend counts as unavailable until it reports that it is ready.
internal class SmartModePluginLoadClosure14x1x1x2(private val unavailableBackends: MutableStateFlow<Set<ServiceProvider2>>,
                                                  private val service: Service<BackendServiceApi>) : suspend (BackendStatus) -> Unit {
  override suspend fun invoke(status: BackendStatus) {
    unavailableBackends.update {
      if (status == BackendStatus.READY) it - service.provider else it + service.provider
    }
  }
}
