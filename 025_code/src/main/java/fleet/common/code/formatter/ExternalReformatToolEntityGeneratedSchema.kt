/*
 * Holds the three attribute ids resolved at registration and acts as the factory that builds
 * entity instances bound to those ids.
 */
package fleet.common.code.formatter

// generated!
// dependsOn(uidAttr, DurableEntity::uid)
// dependsOn(identifierAttr, ExternalReformatToolEntity::identifier)
// dependsOn(toolAttr, ExternalReformatToolEntity::tool)
class ExternalReformatToolEntityGeneratedSchema(val uidAttr: Long,
                                                val identifierAttr: Long,
                                                val toolAttr: Long) : com.jetbrains.rhizomedb.impl.EntityFactory {
  /**
   * Every instance receives this same schema, so all instances read and write through one shared
   * set of attribute ids.
   */
  override fun create(eid: Int, initialized: Boolean): com.jetbrains.rhizomedb.Entity {
    return ExternalReformatToolEntityGeneratedImpl(eid, initialized, this)

  }

}
