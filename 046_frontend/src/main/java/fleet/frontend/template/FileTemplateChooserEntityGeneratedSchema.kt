/*
 * Holds the chooser's four attribute ids, and create builds each new instance bound to this
 * schema.
 */
package fleet.frontend.template

import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.impl.EntityFactory

class FileTemplateChooserEntityGeneratedSchema(val documentAttr: Long, val editorAttr: Long, val currentTemplateAttr: Long, val updatingAttr: Long) : EntityFactory {
  override fun create(eid: Int, initialized: Boolean): Entity = FileTemplateChooserEntityGeneratedImpl(eid, initialized, this)

}
