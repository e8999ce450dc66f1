/*
 * Holds the seventeen attribute ids resolved by the registrar and acts as the EntityFactory that
 * builds TextSearchSessionComponentEntityGeneratedImpl instances.
 */
package fleet.frontend.editor

import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.impl.EntityFactory

public class TextSearchSessionComponentEntityGeneratedSchema(
  public val documentAttr: Long,
  public val editorAttr: Long,
  public val currentQueryInHistoryAttr: Long,
  public val queryAttr: Long,
  public val findInputDataAttr: Long,
  public val intervalsAttr: Long,
  public val modeAttr: Long,
  public val rangeThresholdAttr: Long,
  public val replaceInputDataAttr: Long,
  public val searchStatusAttr: Long,
  public val totalCountAttr: Long,
  public val debugNameAttr: Long,
  public val gutterWidgetsAttr: Long,
  public val inlaysAttr: Long,
  public val interlinesAttr: Long,
  public val layerAttr: Long,
  public val postlinesAttr: Long,
) : EntityFactory {
  /**
   * Passes itself into each new impl, so every entity made by one schema shares these attribute
   * ids. eid and initialized are forwarded unchanged.
   */
  public override fun create(eid: Int, initialized: Boolean): Entity =
      TextSearchSessionComponentEntityGeneratedImpl(eid, initialized, this)
}
