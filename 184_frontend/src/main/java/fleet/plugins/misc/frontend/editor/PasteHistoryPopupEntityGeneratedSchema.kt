/*
 * Holds the five attribute ids resolved by the registrar and creates the generated entity
 * implementation for a given entity id.
 */
package fleet.plugins.misc.frontend.editor

import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.impl.EntityFactory

// DO NOT MODIFY
class PasteHistoryPopupEntityGeneratedSchema(val documentAttr:Long,val editorAttr:Long,val anchorAttr:Long,val pointAttr:Long,val linesAttr:Long):EntityFactory {
  /**
   * Passes this schema to each new entity along with its id and initialized flag.
   */
  public override fun create(eid: Int, initialized: Boolean): Entity {
    return PasteHistoryPopupEntityGeneratedImpl(eid, initialized, this)
  }
}
