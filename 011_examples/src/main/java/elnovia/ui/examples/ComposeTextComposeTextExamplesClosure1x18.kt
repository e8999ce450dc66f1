/*
 * Collects a counter flow as Compose state starting at 0 and passes each value to
 * LinkWithDynamciText, so the link text is redrawn whenever the flow emits.
 */
package elnovia.ui.examples

import androidx.compose.runtime.Composable

import androidx.compose.runtime.getValue
import androidx.compose.runtime.elnoviaCollectAsState
import androidx.compose.runtime.remember
import kotlinx.coroutines.flow.flow
import elnovia.ElnoviaContext

internal object ComposeTextComposeTextExamplesClosure1x18 : @Composable (ElnoviaContext) -> Unit {
  @Composable override fun invoke(example: ElnoviaContext) {
    with(example) {
      // The flow is created once and then reused on every later pass
      val counterFlow = remember { flow(ComposeTextComposeTextExamplesCounterFlowClosure1x18x1x1()) }
      // Until the first emission arrives, counter reads the initial 0.
      val counter: Int by counterFlow.elnoviaCollectAsState(0)
      with(ComposeTextComposeTextExamplesClosure) { LinkWithDynamciText(counter) }
    }
  }
}
