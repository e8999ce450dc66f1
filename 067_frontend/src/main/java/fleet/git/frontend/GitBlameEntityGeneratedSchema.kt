/*
 * Holds the attribute id of every GitBlameEntity property, stored as a Long. It also serves as the
 * entity factory that the registrar returns.
 */
package fleet.git.frontend

import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.impl.EntityFactory

class GitBlameEntityGeneratedSchema(val documentAttr: Long,
                                                    val blameAttr: Long,
                                                    val commitOidAttr: Long,
                                                    val editorAttr: Long,
                                                    val fileAddressAttr: Long,
                                                    val heatMapAttr: Long,
                                                    val loadedAttr: Long,
                                                    val originalBlameAttr: Long,
                                                    val repositoryAttr: Long
) : EntityFactory {
  /**
   * Every created entity gets this same schema instance, so all entities read their attribute ids
   * from one shared object.
   */
  override fun create(eid: Int, initialized: Boolean): Entity {
    return GitBlameEntityGeneratedImpl(eid, initialized, this)
  }
}
