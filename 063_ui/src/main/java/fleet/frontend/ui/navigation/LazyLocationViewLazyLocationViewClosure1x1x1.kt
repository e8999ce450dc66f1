package fleet.frontend.ui.navigation

import fleet.frontend.navigation.LazyLocationViewLocation
import kotlinx.coroutines.CoroutineScope

internal class LazyLocationViewLazyLocationViewClosure1x1x1(
  private val tabEntity: LazyLocationViewTabEntity,
  private val viewLocation: LazyLocationViewLocation,
) : suspend (CoroutineScope) -> Unit {
  override suspend fun invoke(scope: CoroutineScope) {
    resolveLazyLocationAndNavigate(viewLocation.lazyLocation, tabEntity)
  }
}
