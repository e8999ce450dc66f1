package fleet.common

import com.jetbrains.rhizomedb.Entity
import fleet.kernel.plugins.PluginScope
import fleet.kernel.plugins.findPluginScope
import kotlinx.coroutines.DisposableHandle

fun <T : Entity> T.onDispose(action: (PluginScope) -> Unit = KernelExtOnDisposeClosure): DisposableHandle {
  // The action receives the common plugin's scope, looked up once when registering.
  val scope = findPluginScope(CommonPlugin)
  return fleet.kernel.plugins.onDispose(this, scope) { action(scope) }
}
