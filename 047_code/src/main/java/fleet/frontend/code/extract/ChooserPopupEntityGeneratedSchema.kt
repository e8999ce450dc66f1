/*
 * Holds one attribute id for each chooser popup property. As an EntityFactory, it builds an entity
 * object for a given entity id and passes itself into that object's constructor.
 */
package fleet.frontend.code.extract

import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.impl.EntityFactory

public class ChooserPopupEntityGeneratedSchema(
  public val documentAttr: Long,
  public val editorAttr: Long,
  public val anchorAttr: Long,
  public val pointAttr: Long,
  public val dataAttr: Long,
  public val defaultIndexAttr: Long,
  public val expressionMarkupEntityAttr: Long,
  public val onUpdateAttr: Long,
  public val resultAttr: Long,
  public val showAsListAttr: Long,
  public val titleAttr: Long,
) : EntityFactory {
  /**
   * Each call builds a new object, and the eid and initialized flag pass through unchanged.
   */
  override fun create(eid: Int, initialized: Boolean): Entity =
      ChooserPopupEntityGeneratedImpl(eid, initialized, this)
}
