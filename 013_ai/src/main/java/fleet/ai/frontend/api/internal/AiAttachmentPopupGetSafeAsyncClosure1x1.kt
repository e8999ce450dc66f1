/*
 * Wraps a suspending attachment supplier that takes no arguments as a suspend function of
 * CoroutineScope, so it fits where a scope-taking block is expected.
 */
package fleet.ai.frontend.api.internal

import fleet.ai.frontend.AiAttachment
import kotlinx.coroutines.CoroutineScope

internal class AiAttachmentPopupGetSafeAsyncClosure1x1(
  private val block: suspend () -> List<AiAttachment>,
) : suspend (CoroutineScope) -> List<AiAttachment> {
  /**
   * The scope is ignored, and block runs in the caller's coroutine.
   */
  override suspend fun invoke(scope: CoroutineScope): List<AiAttachment> = block()
}
