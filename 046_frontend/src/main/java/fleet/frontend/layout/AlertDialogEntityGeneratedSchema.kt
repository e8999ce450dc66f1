/*
 * Holds the Long attribute id of each AlertDialogEntity property and builds entity objects that
 * read those ids. The parameter order differs from the interface, so positional callers must match
 * it exactly.
 */
package fleet.frontend.layout

import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.impl.EntityFactory

public class AlertDialogEntityGeneratedSchema(
  public val focusCounterAttr: Long,
  public val parentAttr: Long,
  public val useCounterAttr: Long,
  public val closeOnAttr: Long,
  public val defaultActionAttr: Long,
  public val focusPolicyAttr: Long,
  public val actionsAttr: Long,
  public val deferredAttr: Long,
  public val doNotAskAttr: Long,
  public val messageAttr: Long,
  public val titleAttr: Long,
) : EntityFactory {
  /**
   * Each new entity keeps this schema and reads its attribute ids on every property access.
   */
  override fun create(eid: Int, initialized: Boolean): Entity = AlertDialogEntityGeneratedImpl(eid,
      initialized, this)
}
