package fleet.common

import com.jetbrains.rhizomedb.Entity
import fleet.kernel.plugins.PluginScope
import fleet.kernel.plugins.findPluginScope
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.DisposableHandle
import kotlinx.coroutines.Job
import kotlinx.coroutines.isActive

fun <T : Entity> T.onDispose(action: (PluginScope) -> Unit = KernelExtOnDisposeClosure): DisposableHandle {
  // The action receives the common plugin's scope, looked up once when registering.
  val scope = findPluginScope(CommonPlugin)
  // Disposing the handle drops the action without running it. The common plugin's unload (the end of the program) does
  // not run it either: its change would delete what the entity's disposal alone should, as the workspace's opened files
  // with the breakpoints anchored in them, from the durable entities saved at the end.
  val registered = AtomicBoolean(true)
  val watch = Job(scope.coroutineContext[Job])
  fleet.kernel.plugins.onDispose(this, CoroutineScope(scope.coroutineContext + watch)) { if (registered.get() && scope.isActive) action(scope) }
  return DisposableHandle {
    registered.set(false)
    watch.cancel()
  }
}
