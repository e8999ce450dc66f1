/*
 * A database entity that pairs a serializable browser id with the live JcefBrowser it names. The
 * browser object itself is kept as a transient attribute.
 */
package fleet.plugins.jcef.frontend

import com.jetbrains.rhizomedb.EID
import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.Indexing

data class JcefBrowserEntity(override val eid: EID) : Entity {

  val id: BrowserId by idAttr

  val browser: JcefBrowser by browserAttr

  companion object : EntityType<JcefBrowserEntity>(JcefBrowserEntity::class, ::JcefBrowserEntity) {
    val browserAttr = requiredTransient<JcefBrowser>("browser")
    /**
     * Indexed as unique, so each id maps to one entity.
     */
    val idAttr = requiredValue("id", BrowserId.serializer(), Indexing.UNIQUE)
  }
}
