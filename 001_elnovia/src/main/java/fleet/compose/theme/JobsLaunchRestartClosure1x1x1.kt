package fleet.compose.theme

import kotlinx.coroutines.CoroutineScope

import elnovia.ui.core.OffshoreContext

// Runs the block with OffshoreContext as its receiver, ignoring the launching scope
internal class JobsLaunchRestartClosure1x1x1(private val block: suspend OffshoreContext.() -> Unit)
    : suspend (CoroutineScope) -> Unit {
  /**
   * The launching scope is unused; the block runs with OffshoreContext as its receiver instead.
   */
  override suspend fun invoke(scope: CoroutineScope) {
    OffshoreContext.block()
  }
}
