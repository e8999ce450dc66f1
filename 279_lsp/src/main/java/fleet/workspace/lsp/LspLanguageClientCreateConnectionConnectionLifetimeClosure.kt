/*
 * Creates a fresh LegacyEntity in the given change scope each time it is invoked.
 */
package fleet.workspace.lsp

import com.jetbrains.rhizomedb.ChangeScope
import com.jetbrains.rhizomedb.LegacyEntity

internal object LspLanguageClientCreateConnectionConnectionLifetimeClosure : (ChangeScope) -> LegacyEntity {
    override fun invoke(change: ChangeScope): LegacyEntity = change.new(LegacyEntity::class)
}
