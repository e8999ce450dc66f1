/*
 * Wraps a TbaAuthProviderEntity as a suspend function that ignores its scope and runs the entity's
 * updater.
 */
package fleet.ai.frontend.auth.enterprise

import kotlinx.coroutines.CoroutineScope

internal class TbaAuthRegisterTbaAuthProviderClosure1x1(private val entity: TbaAuthProviderEntity) : suspend (CoroutineScope) -> Unit {
  override suspend fun invoke(p1: CoroutineScope) {
    entity.runUpdater()
  }
}
