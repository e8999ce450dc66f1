/*
 * Supplies the database with the six entity types behind the terminal DSL: markup and fold
 * factories, menu actions, tools, overlay renderers and drag-and-drop handlers.
 */
package fleet.frontend.run.impl.terminal

import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.impl.EntityTypeProvider

object TerminalDslEntityTypeProvider : EntityTypeProvider {
  override fun getEntityTypes(): List<EntityType<*>>
    = listOf(TerminalMarkupFactoryEntity,
                   TerminalFoldFactoryEntity,
                   TerminalMenuActionEntity,
                   TerminalToolEntity,
                   TerminalTextOverlayRendererEntity,
                   TerminalInterlineDndHandlerEntity)
}
