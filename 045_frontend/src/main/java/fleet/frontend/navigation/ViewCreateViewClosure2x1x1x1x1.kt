package fleet.frontend.navigation

import kotlinx.coroutines.CoroutineScope

/**
 * The scope argument is ignored; the wrapped function sees only the captured view entity.
 */
internal class ViewCreateViewClosure2x1x1x1x1<T : Any, R>(
  private val cc: suspend (ViewEntity<T>) -> R,
  private val viewEntity: ViewEntity<T>
) : suspend (CoroutineScope) -> R {
  override suspend fun invoke(scope: CoroutineScope): R = cc(viewEntity)
}
