/*
 * Holds the attribute ids that ContentStorageServiceGeneratedImpl reads and writes, and serves as
 * the factory for those entity objects.
 */
package fleet.common.undo

import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.impl.EntityFactory

public class ContentStorageServiceGeneratedSchema(
  public val uidAttr: Long,
  public val apiAttr: Long,
  public val providerAttr: Long,
  public val sourceOfTruthAttr: Long
) : EntityFactory {
  /**
   * Passes itself in, so each new entity resolves its properties through these ids.
   */
  public override fun create(eid: Int, initialized: Boolean): Entity = ContentStorageServiceGeneratedImpl(eid, initialized, this)
}
