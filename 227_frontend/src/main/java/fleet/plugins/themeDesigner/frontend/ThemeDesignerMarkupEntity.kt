/*
 * Defines a document markup entity type whose instances hold nothing but an EID.
 */
package fleet.plugins.themeDesigner.frontend

import com.jetbrains.rhizomedb.EID
import com.jetbrains.rhizomedb.EntityType
import fleet.frontend.document.DocumentMarkupEntity

internal data class ThemeDesignerMarkupEntity(override val eid: EID) : DocumentMarkupEntity {
  /**
   * The companion is the EntityType, which builds instances from an EID through the constructor
   * reference.
   */
  companion object : EntityType<ThemeDesignerMarkupEntity>(ThemeDesignerMarkupEntity::class, ::ThemeDesignerMarkupEntity, DocumentMarkupEntity)
}
