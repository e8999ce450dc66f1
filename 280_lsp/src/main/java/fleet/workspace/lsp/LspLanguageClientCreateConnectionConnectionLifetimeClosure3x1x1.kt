package fleet.workspace.lsp

import com.jetbrains.rhizomedb.ChangeScope
import com.jetbrains.rhizomedb.LegacyEntity

/**
 * Creates the entity whose lifetime is bound to the connection.
 */
internal object LspLanguageClientCreateConnectionConnectionLifetimeClosure3x1x1 : (ChangeScope) -> LegacyEntity {
  /**
   * The new entity's lifetime is bound to the connection's lifetime.
   */
  override fun invoke(changeScope: ChangeScope): LegacyEntity =
    changeScope.new(LegacyEntity::class)
}
