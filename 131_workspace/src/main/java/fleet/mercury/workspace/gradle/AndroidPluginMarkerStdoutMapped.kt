package fleet.mercury.workspace.gradle

import fleet.rpc.core.Blob
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

/**
 * Decodes each blob of the process output as UTF-8 text.
 */
internal fun Flow<Blob>.androidPluginMarkerStdoutMapped(): Flow<String> = map { String(it.bytes, Charsets.UTF_8) }
