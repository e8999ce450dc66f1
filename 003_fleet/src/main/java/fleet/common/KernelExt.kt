package fleet.common

import com.jetbrains.rhizomedb.Entity
import fleet.kernel.plugins.PluginScope
import fleet.kernel.plugins.findPluginScope
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.DisposableHandle
import kotlinx.coroutines.Job

fun <T : Entity> T.onDispose(action: (PluginScope) -> Unit = KernelExtOnDisposeClosure): DisposableHandle {
  // The action receives the common plugin's scope, looked up once when registering.
  val scope = findPluginScope(CommonPlugin)
  // Disposing the handle drops the action without running it.
  val registered = AtomicBoolean(true)
  val watch = Job(scope.coroutineContext[Job])
  fleet.kernel.plugins.onDispose(this, CoroutineScope(scope.coroutineContext + watch)) { if (registered.get()) action(scope) }
  return DisposableHandle {
    registered.set(false)
    watch.cancel()
  }
}
