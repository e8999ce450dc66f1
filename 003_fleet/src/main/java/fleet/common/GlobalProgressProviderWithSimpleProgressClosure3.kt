package fleet.common

import fleet.kernel.change
import kotlinx.coroutines.CoroutineScope

// Applies the progress change for the given provider inside a transaction.
internal class GlobalProgressProviderWithSimpleProgressClosure3(
  private val progressProvider: SimpleProgressProvider,
) : suspend (CoroutineScope) -> Unit {
  /**
   * The scope argument is ignored; the change is built only from the captured provider, so each
   * invocation applies the same update.
   */
  override suspend fun invoke(scope: CoroutineScope) {
    change(GlobalProgressProviderWithSimpleProgressClosure3x1(progressProvider))
  }
}
