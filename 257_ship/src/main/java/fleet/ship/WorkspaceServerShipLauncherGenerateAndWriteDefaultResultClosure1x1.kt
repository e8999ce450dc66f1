/*
 * Serializes an identity with the default Json instance and writes it to a path, creating any
 * missing parent directories and deleting an existing file first.
 */
package fleet.ship

import java.nio.file.Files
import java.nio.file.Path
import kotlin.io.path.createParentDirectories
import kotlin.io.path.writeText
import kotlinx.coroutines.CoroutineScope
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json

// Replaces the file with the JSON form of the given identity.
internal class WorkspaceServerShipLauncherGenerateAndWriteDefaultResultClosure1x1(
  private val file: Path,
  private val identified: Identified,
) : suspend (CoroutineScope) -> Unit {
  override suspend fun invoke(scope: CoroutineScope) {
    // If the write below throws, no file remains rather than the old contents.
    Files.deleteIfExists(file)
    file.createParentDirectories().writeText(Json.encodeToString(identified))
  }
}
