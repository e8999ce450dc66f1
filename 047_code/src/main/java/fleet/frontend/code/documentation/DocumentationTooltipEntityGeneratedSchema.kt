/*
 * Keeps the Long ids of the ten attributes resolved by the registrar and serves as the
 * EntityFactory for DocumentationTooltipEntity.
 */
package fleet.frontend.code.documentation

import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.impl.EntityFactory

class DocumentationTooltipEntityGeneratedSchema(
  val documentAttr: Long,
  val editorAttr: Long,
  val anchorAttr: Long,
  val pointAttr: Long,
  val applyAltEnterAttr: Long,
  val applyPrimaryFixAttr: Long,
  val contentAttr: Long,
  val errorMessagesAttr: Long,
  val fixesCountAttr: Long,
  val intervalsAttr: Long,
) : EntityFactory {
  /**
   * Hands this schema to every new instance.
   */
  override fun create(eid: Int, initialized: Boolean): Entity = DocumentationTooltipEntityGeneratedImpl(eid, initialized, this)
}
