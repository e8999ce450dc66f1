/*
 * Carries the numeric attribute ids of nine entity properties and serves as the entity factory
 * that the database calls to build entities.
 */
package fleet.frontend.code.documentation

import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.impl.EntityFactory

class BaseDocEntityGeneratedSchema(
  public val documentAttr:         Long,
  public val editorAttr:           Long,
  public val anchorAttr:           Long,
  public val pointAttr:            Long,
  public val applyAltEnterAttr:    Long,
  public val applyPrimaryFixAttr:  Long,
  public val contentAttr:          Long,
  public val errorMessagesAttr:    Long,
  public val fixesCountAttr:       Long
) : EntityFactory {
  /**
   * Each new entity receives this instance, so its accessors read the ids above.
   */
  override fun create(eid: Int, initialized: Boolean): Entity = BaseDocEntityGeneratedImpl(eid, initialized, this)
}
