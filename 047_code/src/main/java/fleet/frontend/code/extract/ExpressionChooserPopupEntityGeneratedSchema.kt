package fleet.frontend.code.extract

import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.impl.EntityFactory

/**
 * Stores the attribute id for each expression chooser popup property. As the EntityFactory, it
 * builds the objects that read and write through these ids.
 */
public class ExpressionChooserPopupEntityGeneratedSchema(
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
   * Passes this schema to each new object, so every object it creates shares the same attribute
   * ids.
   */
  override fun create(eid: Int, initialized: Boolean): Entity =
      ExpressionChooserPopupEntityGeneratedImpl(eid, initialized, this)
}
