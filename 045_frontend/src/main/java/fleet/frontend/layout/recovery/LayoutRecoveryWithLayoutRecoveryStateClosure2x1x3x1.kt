/*
 * Wraps a JSON string as a suspending function that, once invoked, decodes it into a list of
 * LayoutInfo18 entries.
 */
package fleet.frontend.layout.recovery

import kotlinx.coroutines.CoroutineScope
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.json.Json

internal class LayoutRecoveryWithLayoutRecoveryStateClosure2x1x3x1(private val layout18: String) :
  suspend (CoroutineScope) -> List<LayoutInfo18> {

  /**
   * The scope argument is unused, and malformed JSON throws from here.
   */
  override suspend fun invoke(scope: CoroutineScope): List<LayoutInfo18> =
    Json.decodeFromString(ListSerializer(LayoutInfo18.serializer()), layout18)
}
