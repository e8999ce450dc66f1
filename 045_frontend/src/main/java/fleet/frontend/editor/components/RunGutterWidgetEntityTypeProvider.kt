/*
 * Lists RunGutterPresentationProducerEntity as the only entity type that this provider returns.
 */
package fleet.frontend.editor.components

import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.impl.EntityTypeProvider

object RunGutterWidgetEntityTypeProvider : EntityTypeProvider {
  override fun getEntityTypes(): List<EntityType<*>>
    = listOf(
      RunGutterPresentationProducerEntity
    )
}
