/*
 * Holds the eleven attribute ids that StringChooserPopupEntityGeneratedImpl reads and writes. As
 * an EntityFactory, it builds that entity and passes itself in as the entity's schema.
 */
package fleet.frontend.code.extract

import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.impl.EntityFactory

class StringChooserPopupEntityGeneratedSchema(val documentAttr: Long, val editorAttr: Long, val anchorAttr: Long, val pointAttr: Long, val dataAttr: Long, val defaultIndexAttr: Long, val expressionMarkupEntityAttr: Long, val onUpdateAttr: Long, val resultAttr: Long, val showAsListAttr: Long, val titleAttr: Long) : EntityFactory {
  override fun create(eid: Int, initialized: Boolean): Entity = StringChooserPopupEntityGeneratedImpl(eid, initialized, this)
}
