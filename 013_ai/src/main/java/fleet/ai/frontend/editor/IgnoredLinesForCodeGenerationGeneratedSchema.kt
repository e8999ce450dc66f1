/*
 * Holds the codeGeneration attribute id and creates instances that use this schema for their
 * attribute reads and writes.
 */
package fleet.ai.frontend.editor

import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.impl.EntityFactory

class IgnoredLinesForCodeGenerationGeneratedSchema(val codeGenerationAttr: Long) : EntityFactory {
  override fun create(eid: Int, initialized: Boolean): Entity {
    return IgnoredLinesForCodeGenerationGeneratedImpl(eid, initialized, this)
  }
}
