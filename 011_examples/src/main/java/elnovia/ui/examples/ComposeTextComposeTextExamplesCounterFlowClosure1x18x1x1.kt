package elnovia.ui.examples

import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.FlowCollector

/** Emits 0, 1, 2, … one number a second, for as long as it is collected. */
internal class ComposeTextComposeTextExamplesCounterFlowClosure1x18x1x1 : suspend (FlowCollector<Int>) -> Unit {
  override suspend fun invoke(collector: FlowCollector<Int>) {
    var counter = 0
    while (true) {
      collector.emit(counter++)
      delay(1000)
    }
  }
}
