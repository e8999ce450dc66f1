/*
 * Tracing closure that tags a span with the captured connection route, as a string, under the key
 * "route".
 */
package fleet.workspace.topology

import fleet.tracing.SpanInfoBuilder
import fleet.util.UID

internal class TopologyWorkerCollectTopologyClosure2x5x1(private val connectionRoute: UID) : (SpanInfoBuilder) -> Unit {
  override fun invoke(spanInfoBuilder: SpanInfoBuilder) {
    spanInfoBuilder.set("route", connectionRoute.toString())
  }
}
