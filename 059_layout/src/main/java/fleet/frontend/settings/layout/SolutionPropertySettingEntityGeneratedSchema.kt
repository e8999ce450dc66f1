/*
 * Holds the four attribute ids resolved at registration and builds entity instances that refer
 * back to it.
 */
package fleet.frontend.settings.layout

import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.impl.EntityFactory

class SolutionPropertySettingEntityGeneratedSchema(nameAttr: Long, optionsAttr: Long, rootAttr: Long, valueAttr: Long) : EntityFactory {
  val nameAttr: Long = nameAttr
  val optionsAttr: Long = optionsAttr
  val rootAttr: Long = rootAttr
  val valueAttr: Long = valueAttr
  /**
   * Each created entity is given this schema object itself, so all instances read the same
   * attribute ids.
   */
  override fun create(eid: Int, initialized: Boolean): Entity {
    return SolutionPropertySettingEntityGeneratedImpl(eid, initialized, this)
  }
}
