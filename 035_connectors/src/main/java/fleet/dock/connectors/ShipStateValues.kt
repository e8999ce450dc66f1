package fleet.dock.connectors

import fleet.dock.api.ShipState
import fleet.util.serialization.defaultJson
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.builtins.serializer

/** The name of the operating system of the ship's workspace host, as the ship reported it. */
fun ShipState.getOs(): String? = data["os"]

/** The workspace's root directories, as the ship reported them. */
fun ShipState.getDirectories(): List<String> = stringList("locations")

/** The files open in the ship's tabs. */
fun ShipState.getOpenFiles(): List<String> = stringList("openFiles")

/** The titles of the ship's scratch documents. */
fun ShipState.getScratchNames(): List<String> = stringList("scratchNames")

/** The name of the supervisor that runs the ship, for a supervised ship. */
fun ShipState.getSupervisorName(): String? = data["supervisorName"]

/** The name of the host the supervised ship runs on. */
fun ShipState.getHostName(): String? = data["hostName"]

/** Whether the ship's workspace is hosted by the current user. */
fun ShipState.isHosted(): Boolean = data["isHosted"].toBoolean()

/** Whether the ship's state is kept across restarts: a ship marks itself not persistent when it should be forgotten. */
val ShipState.isPersistent: Boolean get() = data["NotPersistentKey"] != "true"

/** The workspace name the ship reported. */
val ShipState.name: String? get() = data["name"]

/** The id of the ship's workspace, as the ship reported it. */
val ShipState.workspaceId: String? get() = data["workspaceId"]

@JvmName("nameOf")
fun getName(shipState: ShipState): String? = shipState.data["name"]

@JvmName("workspaceIdOf")
fun getWorkspaceId(shipState: ShipState): String? = shipState.data["workspaceId"]

/** When the ship's workspace was last loaded, in epoch milliseconds. */
@JvmName("lastLoadedTimeOf")
fun getLastLoadedTime(shipState: ShipState): Long? = shipState.data["lastLoadedTime"]?.toLongOrNull()

@JvmName("hiddenFromSystemDockOf")
fun getHiddenFromSystemDock(shipState: ShipState): Boolean = shipState.data["hiddenFromSystemDock"].toBoolean()

@JvmName("isHostedOf")
fun isHosted(shipState: ShipState): Boolean = shipState.isHosted()

@JvmName("directoriesOf")
fun getDirectories(shipState: ShipState): List<String> = shipState.getDirectories()

@JvmName("openFilesOf")
fun getOpenFiles(shipState: ShipState): List<String> = shipState.getOpenFiles()

@JvmName("scratchNamesOf")
fun getScratchNames(shipState: ShipState): List<String> = shipState.getScratchNames()

private fun ShipState.stringList(key: String): List<String> =
  data[key]?.let { runCatching { defaultJson.decodeFromString(ListSerializer(String.serializer()), it) }.getOrNull() } ?: emptyList()
