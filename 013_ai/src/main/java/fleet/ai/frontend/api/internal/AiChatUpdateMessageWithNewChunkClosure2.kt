/*
 * Change callback that does nothing; its Nothing? type makes null the only possible result.
 */
package fleet.ai.frontend.api.internal

import com.jetbrains.rhizomedb.ChangeScope

internal object AiChatUpdateMessageWithNewChunkClosure2: (ChangeScope) -> Nothing? {
  override fun invoke(it: ChangeScope): Nothing? = null
}
