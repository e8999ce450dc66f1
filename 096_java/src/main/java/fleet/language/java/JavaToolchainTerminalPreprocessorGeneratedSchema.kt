/*
 * Holds the order attribute id and creates an entity for each eid, passing itself in so the entity
 * can reach that id.
 */
package fleet.language.java

import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.impl.EntityFactory

class JavaToolchainTerminalPreprocessorGeneratedSchema(val orderAttr: Long) : EntityFactory {
  override fun create(eid: Int, initialized: Boolean): Entity = JavaToolchainTerminalPreprocessorGeneratedImpl(eid, initialized, this)
}
