package fleet.common.plugins

import fleet.bundles.PluginSet
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

suspend fun withTrustedPluginsRepository(body: suspend CoroutineScope.(StateFlow<PluginSet>) -> Unit) {
  coroutineScope {
    launch(block = TrustedPluginRepositoryWithTrustedPluginsRepositoryClosure2x1(body))
  }
}
