/*
 * A factory that builds a TextSearchSessionEntityGeneratedImpl for a given eid and initialized
 * flag, passing itself in as well.
 */
package fleet.frontend.editor

import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.impl.EntityFactory

class TextSearchSessionEntityGeneratedSchema : EntityFactory {
  override fun create(eid: Int, initialized: Boolean): Entity {
      return TextSearchSessionEntityGeneratedImpl(eid, initialized, this)
  }
}
