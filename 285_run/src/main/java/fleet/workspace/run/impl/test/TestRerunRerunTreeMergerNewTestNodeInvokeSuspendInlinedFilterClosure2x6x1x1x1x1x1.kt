/*
 * Flow that re-emits from the upstream only the test nodes whose title equals the original's and
 * whose found test location equals the given original location. It buffers nothing: it checks each
 * upstream value and emits it inside the same upstream collect call.
 */
package fleet.workspace.run.impl.test

import fleet.api.Location
import fleet.common.run.api.test.TestNodeEntity
import fleet.common.run.impl.test.findTestLocation
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class TestRerunRerunTreeMergerNewTestNodeInvokeSuspendInlinedFilterClosure2x6x1x1x1x1x1(
  private val upstream: Flow<TestNodeEntity>,
  private val original: TestNodeEntity,
  private val originalLocation: Location,
) : Flow<TestNodeEntity> {

  // Passes on only the test nodes with the original's title and location.
  override suspend fun collect(collector: FlowCollector<TestNodeEntity>) {
    upstream.collect { value ->
      if (original.title == value.title) {
        // The title is compared first, so findTestLocation runs only for nodes whose title
        // matches.
        if (originalLocation == value.findTestLocation()) collector.emit(value)
      }
    }
  }
}
