/*
 * Factory that builds an IgnoredLinesForSnippetGeneratedImpl for each EID and initialized flag,
 * handing itself over as the schema.
 */
package fleet.frontend.code.snippets

import com.jetbrains.rhizomedb.EID
import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.impl.EntityFactory

class IgnoredLinesForSnippetGeneratedSchema : EntityFactory {
  override fun create(eid: EID, initialized: Boolean): Entity = IgnoredLinesForSnippetGeneratedImpl(eid, initialized, this)
}
