/*
 * Lists the three chooser-related entity types, string and expression chooser popups plus
 * expression markup, for the entity type provider mechanism.
 */
package fleet.frontend.code.extract

import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.impl.EntityTypeProvider

object ChooserPopupsEntityTypeProvider : EntityTypeProvider {
  override fun getEntityTypes(): List<EntityType<out Entity>>
    = listOf(
      StringChooserPopupEntity,
      ExpressionChooserPopupEntity,
      ExpressionMarkupEntity,
    )
}
