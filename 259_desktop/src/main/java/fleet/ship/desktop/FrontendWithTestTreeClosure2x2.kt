package fleet.ship.desktop

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import elnovia.ui.core.TestTree

/**
 * Runs the body of withTestTree with the test tree flow, while the job that keeps the flow up to date runs.
 */
internal class FrontendWithTestTreeClosure2x2<T>(
  private val body: suspend CoroutineScope.(MutableStateFlow<TestTree>) -> T,
  private val testTreeStateFlow: MutableStateFlow<TestTree>,
) : suspend (CoroutineScope, Job) -> T {
  override suspend fun invoke(scope: CoroutineScope, job: Job): T = scope.body(testTreeStateFlow)
}
