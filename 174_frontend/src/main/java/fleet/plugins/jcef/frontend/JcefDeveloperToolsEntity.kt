/*
 * Records that one browser entity shows developer tools for another.
 */
package fleet.plugins.jcef.frontend

import com.jetbrains.rhizomedb.EID
import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.RefFlags

data class JcefDeveloperToolsEntity(override val eid: EID) : Entity {
  val targetBrowser: JcefBrowserEntity by targetBrowserAttr
  val browser: JcefBrowserEntity by browserAttr

  companion object : EntityType<JcefDeveloperToolsEntity>(JcefDeveloperToolsEntity::class, ::JcefDeveloperToolsEntity) {
    /**
     * The record is deleted when the inspected browser entity is deleted.
     */
    val targetBrowserAttr = requiredRef<JcefBrowserEntity>("targetBrowser", RefFlags.CASCADE_DELETE_BY)
    /**
     * Deleting the record also deletes the developer tools browser entity, and deleting that
     * entity deletes the record.
     */
    val browserAttr = requiredRef<JcefBrowserEntity>("browser", RefFlags.CASCADE_DELETE, RefFlags.CASCADE_DELETE_BY)
  }
}
