package fleet.frontend.settings

import androidx.compose.runtime.AbstractApplier
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composition
import androidx.compose.runtime.Recomposer
import kotlin.coroutines.EmptyCoroutineContext

/** An applier for compositions that emit no nodes: builder bodies that only record what they are told. */
private object NoNodesApplier : AbstractApplier<Unit>(Unit) {
  override fun insertTopDown(index: Int, instance: Unit) {}
  override fun insertBottomUp(index: Int, instance: Unit) {}
  override fun remove(index: Int, count: Int) {}
  override fun move(from: Int, to: Int, count: Int) {}
  override fun onClear() {}
}

/** Composes [body] once on this thread, so that it runs at once and inside the caller's change, then disposes it. */
internal fun composeOnce(body: @Composable () -> Unit) {
  val recomposer = Recomposer(EmptyCoroutineContext)
  val composition = Composition(NoNodesApplier, recomposer)
  try {
    composition.setContent(body)
  }
  finally {
    composition.dispose()
    recomposer.cancel()
  }
}
