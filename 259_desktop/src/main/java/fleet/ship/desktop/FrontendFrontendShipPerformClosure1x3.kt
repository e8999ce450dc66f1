/*
 * A suspendable callback that decodes a workspace request from the params map and hands it to
 * openOrCreateFilesFromRequest, returning null.
 */
package fleet.ship.desktop

import fleet.dock.connectors.LocalWorkspaceParams
import fleet.frontend.workspace.openOrCreateFilesFromRequest
import fleet.util.serialization.defaultJson
import kotlinx.coroutines.CoroutineScope

internal class FrontendFrontendShipPerformClosure1x3(
  private val params: Map<String, Any?>
) : suspend (CoroutineScope) -> Any? {
  override suspend fun invoke(scope: CoroutineScope): Any? {
    // The "request" entry must be a JSON string: a missing or non-string value makes the cast
    // throw, and malformed JSON makes decoding throw.
    val request = defaultJson.decodeFromString(LocalWorkspaceParams.serializer(), params["request"] as String)

    openOrCreateFilesFromRequest(request)
    return null
  }
}
