package fleet.ssh.frontend

import fleet.api.WorkspaceId
import kotlinx.coroutines.CoroutineScope
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive

// Yields the port and key of the running ship entry if it belongs to the given workspace.
internal fun SshSupervisorCheckAndHandleRunningShipClosure2x2x1(
    entry: Map.Entry<String, JsonElement>,
    workspaceId: WorkspaceId
): suspend CoroutineScope.() -> Pair<Int, String>? = {
    val wsId = entry.value.jsonObject["shipState"]!!.jsonObject["workspaceId"]!!.jsonPrimitive.contentOrNull ?: entry.key
    if (wsId == workspaceId.uid.id) {
        // Only reached when the workspace matches, so a non-matching entry never needs a parseable
        // port; a non-numeric port throws NumberFormatException.
        val workspacePort = entry.value.jsonObject["shipState"]!!.jsonObject["workspacePort"]!!.jsonPrimitive.content.toInt()
        Pair(workspacePort, entry.key)
    } else {
        // Null means this entry belongs to another workspace and the caller should keep looking.
        null
    }
}
