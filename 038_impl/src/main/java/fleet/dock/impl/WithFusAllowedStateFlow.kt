package fleet.dock.impl

import fleet.dock.api.DockContextElement
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.withContext

/**
 * Runs [body] with a new consent flow put on the coroutine context under [key]; the flow holds null
 * (nothing sent) until the user's answer is set on it.
 */
suspend fun <T> withFusAllowedStateFlow(
  key: DockContextElement.Key<MutableStateFlow<Boolean?>>,
  body: suspend CoroutineScope.(MutableStateFlow<Boolean?>) -> T,
): T {
  val allowed = MutableStateFlow<Boolean?>(null)
  return withContext(DockContextElement(key, allowed)) { body(allowed) }
}
