package fleet.ship

import java.nio.file.Files
import java.nio.file.Path
import kotlin.io.path.readText
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.serialization.json.Json

// Reads the stored identity on the IO dispatcher; null when the file does not exist.
internal class WorkspaceServerShipLauncherReadIdResultClosure(private val file: Path) : suspend (CoroutineScope) -> Identified? {
  override suspend fun invoke(scope: CoroutineScope): Identified? = withContext(Dispatchers.IO) {
    // Only a missing file gives null; a file that exists but holds malformed JSON makes decoding
    // throw.
    Json.decodeFromString<Identified>(file.takeIf(Files::exists)?.readText() ?: return@withContext null)
  }
}
