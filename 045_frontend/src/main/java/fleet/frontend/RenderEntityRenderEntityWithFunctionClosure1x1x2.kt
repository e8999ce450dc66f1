/*
 * Renders an entity through renderFn with the given options and logs an info message when the
 * first render took longer than 32 ms, timed from a mark remembered on the first call.
 */
package fleet.frontend

import androidx.compose.runtime.Composable

import com.jetbrains.rhizomedb.Entity
import fleet.frontend.navigation.RenderOptions
import kotlin.time.TimeSource
import elnovia.ElnoviaContext
import elnovia.remember
import elnovia.ui.core.ElnoviaLogger

internal class RenderEntityRenderEntityWithFunctionClosure1x1x2(
  private val renderFn: @Composable (ElnoviaContext, Entity, RenderOptions) -> Unit,
  private val entity: Entity,
  private val renderOptions: RenderOptions,
) : @Composable (ElnoviaContext) -> Unit {
  @Composable override fun invoke(withModifier: ElnoviaContext) {
    val rememberScope: ElnoviaContext = withModifier
    // Because the mark is remembered, later calls reuse the first mark instead of restarting the
    // clock.
    val startTime: TimeSource.Monotonic.ValueTimeMark = rememberScope.remember {
      TimeSource.Monotonic.markNow()
    }
    renderFn.invoke(withModifier, entity, renderOptions)
    // Runs once, after the first render: reports slow initial renders.
    rememberScope.remember {
      val time: Long = startTime.elapsedNow().inWholeMilliseconds
      // For example, 40 ms elapsed gets logged, but exactly 32 ms does not, because the test is
      // strict.
      if(time > 32) ElnoviaLogger.logger.info { "Long initial reconcile of $renderFn entity $entity: $time ms" }
    }
  }
}
