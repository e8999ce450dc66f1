/*
 * Holds the four attribute ids and, as the EntityFactory, builds entities that use them.
 */
package fleet.diff.frontend

import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.impl.EntityFactory

public class DocumentDiffGeneratedSchema(
  public val documentAttr: Long,
  public val diffAttr: Long,
  public val diffOperationAttr: Long,
  public val oldDocumentAttr: Long,
) : EntityFactory {
  /**
   * Each new entity receives this same schema object.
   */
  public override fun create(eid: Int, initialized: Boolean): Entity =
      DocumentDiffGeneratedImpl(eid, initialized, this)
}
