/*
 * Builds a Json codec that ignores unknown keys and encodes default values.
 */
package fleet.common.debug

import kotlinx.serialization.json.Json

internal object DebugEntitiesBreakpointsJsonClosure2 : () -> Json {
  override fun invoke(): Json =
    Json {
      ignoreUnknownKeys = true
      encodeDefaults = true
    }
}
