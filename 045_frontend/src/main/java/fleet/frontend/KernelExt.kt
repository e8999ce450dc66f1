package fleet.frontend

import androidx.compose.runtime.ProvidableCompositionLocal
import androidx.compose.runtime.staticOptimizedCompositionLocalOf
import com.jetbrains.rhizomedb.Entity
import fleet.kernel.plugins.PluginScope
import fleet.kernel.plugins.findPluginScope
import fleet.kernel.plugins.onDispose
import java.util.concurrent.atomic.AtomicReference
import kotlinx.coroutines.DisposableHandle

/**
 * Looks up the PluginScope of FrontendPlugin.
 */
fun frontendPluginScope(): PluginScope {
  return findPluginScope(FrontendPlugin)
}

/**
 * Ties the action to this entity's disposal and runs it with the frontend plugin scope as
 * receiver.
 */
fun <T : Entity> T.onDispose(action: (PluginScope) -> Unit = {}): DisposableHandle {
  val scope = frontendPluginScope()
  // Disposing the handle before the entity goes away drops the action and ends the watch.
  val pending = AtomicReference<((PluginScope) -> Unit)?>(action)
  val watch = onDispose(this, scope) { pending.getAndSet(null)?.invoke(scope) }
  return DisposableHandle { pending.set(null); watch.dispose() }
}

/**
 * Same as [onDispose] on the entity, for callers that pass the entity as an argument.
 */
@JvmName("onDisposeOfEntity")
fun onDispose(entity: Entity, action: (PluginScope) -> Unit): DisposableHandle = entity.onDispose(action)

/**
 * Reading it without a provider throws, so a PluginScope must be provided higher in the
 * composition.
 */
val LocalPluginScope: ProvidableCompositionLocal<PluginScope> = staticOptimizedCompositionLocalOf {
  error("LocalPluginScope is not provided")
}
