/*
 * Moves a rename session entity that still exists into the TARGET_FOUND state within a shared
 * change.
 */
package fleet.frontend.code.rename

import com.jetbrains.rhizomedb.takeIfExists

import fleet.kernel.SharedChangeScope

internal class SymbolRenameRunRenameSessionClosure9x1(private val sessionEntity: RenameNewSessionEntity) : (SharedChangeScope) -> Unit? {
  /**
   * If the entity was deleted, takeIfExists yields null and nothing is written.
   */
  override fun invoke(shared: SharedChangeScope): Unit? = sessionEntity.takeIfExists()?.let { entity ->
    shared.set(entity, RenameNewSessionEntity.stateAttr, RenameSessionState.TARGET_FOUND)
  }
}
