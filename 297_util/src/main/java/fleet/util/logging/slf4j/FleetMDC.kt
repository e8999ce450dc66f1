package fleet.util.logging.slf4j

import kotlinx.coroutines.slf4j.MDCContext
import org.slf4j.MDC
import kotlin.coroutines.CoroutineContext

/** Puts the ship and workspace of the running code into the log's diagnostic context. */
object FleetMDC {
  const val SHIP_ID: String = "shipId"
  const val WORKSPACE_ID: String = "workspaceId"
  const val COMPONENT: String = "component"

  private fun context(values: Map<String, String>): CoroutineContext =
    MDCContext((MDC.getCopyOfContextMap() ?: emptyMap()) + values)

  fun forWorkspace(shipId: String, workspaceId: String): CoroutineContext =
    context(mapOf(SHIP_ID to shipId, WORKSPACE_ID to workspaceId, COMPONENT to "workspace"))

  fun forFrontend(shipId: String, workspaceId: String): CoroutineContext =
    context(mapOf(SHIP_ID to shipId, WORKSPACE_ID to workspaceId, COMPONENT to "frontend"))

  /** Runs [body] with [map] as the diagnostic context of this thread, then puts the old one back. */
  inline fun <T> withMDC(map: Map<String, String>?, body: () -> T): T {
    if (map == null) return body()
    val old = MDC.getCopyOfContextMap()
    MDC.setContextMap(map)
    try {
      return body()
    }
    finally {
      if (old == null) MDC.clear() else MDC.setContextMap(old)
    }
  }
}
