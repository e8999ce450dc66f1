/*
 * Keeps the Long attribute ids for the documentation popup's fields and acts as the EntityFactory
 * that builds popup entity objects, handing each one this schema to look up its attributes.
 */
package fleet.frontend.code.documentation

import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.impl.EntityFactory

public class DocumentationPopupEntityGeneratedSchema internal constructor(
  public val documentAttr: Long,
  public val editorAttr: Long,
  public val anchorAttr: Long,
  public val pointAttr: Long,
  public val applyAltEnterAttr: Long,
  public val applyPrimaryFixAttr: Long,
  public val contentAttr: Long,
  public val errorMessagesAttr: Long,
  public val fixesCountAttr: Long,
) : EntityFactory {
  override fun create(eid: Int, initialized: Boolean): Entity = DocumentationPopupEntityGeneratedImpl(eid, initialized, this)
}
