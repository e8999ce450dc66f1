package fleet.supervisor.api.util

import fleet.dock.api.ShipDescriptor
import fleet.dock.connectors.FsdServerParams
import fleet.dock.connectors.LaunchShipRequest
import java.nio.file.Files
import kotlin.io.path.writeText
import kotlinx.coroutines.runInterruptible
import kotlinx.serialization.json.Json

/**
 * Writes the request to launch the file system daemon ship of this ship build (listening on [host], on a port of
 * its choice, under the id [getFsdShipId]) into a temporary file, and returns the file's path, for a launcher on
 * another machine to read.
 */
suspend fun ShipDescriptor.getLaunchFsdShipRequestFilePath(host: String = "localhost"): String {
  val request = LaunchShipRequest(
    shipDescriptor = this,
    paramsType = FsdServerParams.type.name,
    paramsJson = Json.encodeToString(FsdServerParams.serializer(), FsdServerParams(host = host, port = 0)),
    setupId = getFsdShipId(),
  )
  val text = Json.encodeToString(LaunchShipRequest.serializer(), request)
  return runInterruptible {
    // The file is removed when the JVM exits, so it must be consumed while this process is alive.
    Files.createTempFile("launchFsdShipRequest", ".json").also {
      it.writeText(text)
      it.toFile().deleteOnExit()
    }.toRealPath().toString()
  }
}
