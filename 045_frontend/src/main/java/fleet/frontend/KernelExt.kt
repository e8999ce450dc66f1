package fleet.frontend

import androidx.compose.runtime.ProvidableCompositionLocal
import androidx.compose.runtime.staticOptimizedCompositionLocalOf
import com.jetbrains.rhizomedb.Entity
import fleet.kernel.plugins.PluginScope
import fleet.kernel.plugins.findPluginScope
import fleet.kernel.plugins.onDispose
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
fun <T : Entity> T.onDispose(action: PluginScope.() -> Unit = {}): DisposableHandle {
  val scope = frontendPluginScope()
  return onDispose(this, scope) { action(scope) }
}

/**
 * Reading it without a provider throws, so a PluginScope must be provided higher in the
 * composition.
 */
val LocalPluginScope: ProvidableCompositionLocal<PluginScope> = staticOptimizedCompositionLocalOf {
  error("LocalPluginScope is not provided")
}
