/*
 * Declares a rhizomedb entity whose companion EntityType defines one required transient attribute,
 * named application, holding a JcefApplicationHolder.
 */
package fleet.plugins.jcef.frontend

import com.jetbrains.rhizomedb.Attributes
import com.jetbrains.rhizomedb.EID
import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.EntityType

internal data class CefApplicationEntity(
  override val eid: EID,
) : Entity {
  companion object : EntityType<CefApplicationEntity>(
    CefApplicationEntity::class,
    ::CefApplicationEntity
  ) {
    @Suppress("EntityCompanionNonEntityAttribute")
    val ApplicationAttr: Required<JcefApplicationHolder> =
      requiredTransient("application")
  }

  /**
   * Read through ApplicationAttr, which is required, so every entity of this type has a holder.
   */
  val application: JcefApplicationHolder by ApplicationAttr
}
