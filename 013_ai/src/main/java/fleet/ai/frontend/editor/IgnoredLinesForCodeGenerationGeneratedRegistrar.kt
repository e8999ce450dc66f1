/*
 * Registers the entity's schema. It declares the supertypes, connects and declares the
 * codeGeneration attribute, and returns a schema object. That object holds the attribute's id and
 * builds instances.
 */
package fleet.ai.frontend.editor

import com.jetbrains.rhizomedb.LegacyEntity
import com.jetbrains.rhizomedb.impl.EntityFactory
import com.jetbrains.rhizomedb.impl.RTSchemaConstructor
import com.jetbrains.rhizomedb.impl.RTaddPropertyToAttribute
import com.jetbrains.rhizomedb.impl.RTdeclareAttribute_fnNvajE
import com.jetbrains.rhizomedb.impl.RTfindAttribute
import com.jetbrains.rhizomedb.impl.RTsuperclass
import com.jetbrains.rhizomedb.impl.SchemaBuilder
import com.jetbrains.rhizomedb.impl.SchemaRegistrar
import fleet.plugins.misc.frontend.editor.actions.IgnoredLinesForTrimProvider

object IgnoredLinesForCodeGenerationGeneratedRegistrar : SchemaRegistrar {
  override fun SchemaBuilder.registerSchema(): EntityFactory {
    RTsuperclass(this, LegacyEntity::class)
    RTsuperclass(this, IgnoredLinesForTrimProvider::class)
    RTsuperclass(this, IgnoredLinesForCodeGeneration::class)
    // When a codeGeneration attribute is already present, the property is attached to it before
    // the declaration call below.
    RTfindAttribute(this, IgnoredLinesForCodeGeneration::codeGeneration)?.let { RTaddPropertyToAttribute(this, it, IgnoredLinesForCodeGeneration::codeGeneration) }
    RTdeclareAttribute_fnNvajE(this, IgnoredLinesForCodeGeneration::codeGeneration, "fleet.ai.frontend.editor.IgnoredLinesForCodeGeneration/codeGeneration", RTSchemaConstructor(false, true, false, false, false, true, true, false))
    // This lookup follows the declaration just made. The non-null assertion throws if it still
    // finds nothing.
    return IgnoredLinesForCodeGenerationGeneratedSchema(
      codeGenerationAttr = RTfindAttribute(this, IgnoredLinesForCodeGeneration::codeGeneration)!!.toLong()
    )
  }
}
