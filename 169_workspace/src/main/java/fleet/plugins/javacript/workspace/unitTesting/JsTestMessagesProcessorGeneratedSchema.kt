/*
 * Factory that builds a JsTestMessagesProcessorGeneratedImpl for each entity id and initialized
 * flag, passing itself in as the schema.
 */
package fleet.plugins.javacript.workspace.unitTesting

import com.jetbrains.rhizomedb.EID
import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.impl.EntityFactory

class JsTestMessagesProcessorGeneratedSchema : EntityFactory {

  override fun create(eid: EID, initialized: Boolean): Entity =
    JsTestMessagesProcessorGeneratedImpl(eid, initialized, this)
}
