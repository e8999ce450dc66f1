/*
 * Backs the codeGeneration property with a database attribute. Reads and writes go through RTget
 * and RTset, using the attribute id held by the schema object.
 */
package fleet.ai.frontend.editor

import com.jetbrains.rhizomedb.impl.BaseEntity
import com.jetbrains.rhizomedb.impl.RTget
import com.jetbrains.rhizomedb.impl.RTset

class IgnoredLinesForCodeGenerationGeneratedImpl(eid: Int, initialized: Boolean, val entitySchema: IgnoredLinesForCodeGenerationGeneratedSchema) : BaseEntity(eid, IgnoredLinesForCodeGeneration::class, initialized), IgnoredLinesForCodeGeneration {
  override var codeGeneration: AiCodeGenerationEntity
    get() = RTget(this, entitySchema.codeGenerationAttr) as AiCodeGenerationEntity
    set(`value`) {
      RTset(this, entitySchema.codeGenerationAttr, value)
    }
}
