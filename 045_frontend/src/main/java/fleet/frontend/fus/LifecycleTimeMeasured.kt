package fleet.frontend.fus

import fleet.dock.connectors.LifecycleReports
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.coroutineScope

// Stands in for a timing helper of LifecycleReports: runs body, then hands its duration in ms to the consumer, also when body fails.
internal suspend fun LifecycleReports.timeMeasured(body: suspend CoroutineScope.() -> Unit, measurementConsumer: (Long) -> Unit) {
  val start = System.currentTimeMillis()
  try {
    coroutineScope { body() }
  }
  finally {
    measurementConsumer(System.currentTimeMillis() - start)
  }
}
