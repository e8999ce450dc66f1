package fleet.frontend.code.completion

import com.jetbrains.rhizomedb.EID

// Constructs a CompletionSubSession entity for the given entity id.
internal object CompletionSubSessionCompanionClosure : (EID) -> CompletionSubSession {
  /**
   * Called as the constructor reference for each entity id.
   */
  override fun invoke(eid: EID): CompletionSubSession = CompletionSubSession(eid)
}
