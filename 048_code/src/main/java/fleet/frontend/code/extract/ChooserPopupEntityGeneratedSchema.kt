/*
 * Factory that turns an entity id and initialized flag into a ChooserPopupEntityGeneratedImpl.
 */
package fleet.frontend.code.extract

import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.impl.EntityFactory

class ChooserPopupEntityGeneratedSchema : EntityFactory {
  override fun create(eid: Int, initialized: Boolean): Entity {
    // Hands itself to the new instance along with the id and flag.
    return ChooserPopupEntityGeneratedImpl(eid, initialized, this)
  }
}
