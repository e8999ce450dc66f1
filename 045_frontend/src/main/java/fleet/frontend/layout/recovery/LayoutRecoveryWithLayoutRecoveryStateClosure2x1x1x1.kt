/*
 * Decodes the captured string as a JSON array of WindowEntityData using the default Json settings.
 * Malformed JSON or unknown keys make decodeFromString throw instead of returning a list.
 */
package fleet.frontend.layout.recovery

import kotlinx.coroutines.CoroutineScope
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.json.Json

internal class LayoutRecoveryWithLayoutRecoveryStateClosure2x1x1x1(private val layoutStr: String) : suspend (CoroutineScope) -> List<WindowEntityData> {
  override suspend fun invoke(scope: CoroutineScope): List<WindowEntityData> =
    Json.decodeFromString(ListSerializer(WindowEntityData.serializer()), layoutStr)
}
