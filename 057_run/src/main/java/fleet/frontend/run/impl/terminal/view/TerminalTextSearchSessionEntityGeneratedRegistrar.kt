/*
 * Builds the schema for terminal text search session entities when registerSchema runs on a
 * SchemaBuilder. It records four supertypes, binds attributes already found for supertype
 * properties to this type's overriding properties, and declares the outputHolderEntity attribute.
 * It then looks up all ten attribute ids and passes them as Longs to
 * TerminalTextSearchSessionEntityGeneratedSchema, which it returns as the EntityFactory. The final
 * lookups come after the declaration, so every attribute exists by the time the schema is built.
 */
package fleet.frontend.run.impl.terminal.view

import com.jetbrains.rhizomedb.LegacyEntity
import com.jetbrains.rhizomedb.impl.EntityFactory
import com.jetbrains.rhizomedb.impl.RTSchemaConstructor
import com.jetbrains.rhizomedb.impl.RTaddPropertyToAttribute
import com.jetbrains.rhizomedb.impl.RTdeclareAttribute_fnNvajE
import com.jetbrains.rhizomedb.impl.RTfindAttribute
import com.jetbrains.rhizomedb.impl.RTsuperclass
import com.jetbrains.rhizomedb.impl.SchemaBuilder
import com.jetbrains.rhizomedb.impl.SchemaRegistrar
import fleet.frontend.editor.BaseTextSearch
import fleet.frontend.editor.TextSearchSessionEntity

// GENERATED CODE - DO NOT MODIFY BY HAND
object TerminalTextSearchSessionEntityGeneratedRegistrar : SchemaRegistrar {
  override fun SchemaBuilder.registerSchema() : EntityFactory {
      RTsuperclass(this, LegacyEntity::class)
      RTsuperclass(this, BaseTextSearch::class)
      RTsuperclass(this, TextSearchSessionEntity::class)
      RTsuperclass(this, TerminalTextSearchSessionEntity::class)
      // Inherited attributes are also bound to this entity's own properties
      RTfindAttribute(this, TerminalTextSearchSessionEntity::outputHolderEntity)?.let { RTaddPropertyToAttribute(this, it, TerminalTextSearchSessionEntity::outputHolderEntity) }
      RTfindAttribute(this, TextSearchSessionEntity::totalCount)?.let { RTaddPropertyToAttribute(this, it, TerminalTextSearchSessionEntity::totalCount) }
      RTfindAttribute(this, TextSearchSessionEntity::mode)?.let { RTaddPropertyToAttribute(this, it, TerminalTextSearchSessionEntity::mode) }
      RTfindAttribute(this, TextSearchSessionEntity::findInputData)?.let { RTaddPropertyToAttribute(this, it, TerminalTextSearchSessionEntity::findInputData) }
      RTfindAttribute(this, TextSearchSessionEntity::replaceInputData)?.let { RTaddPropertyToAttribute(this, it, TerminalTextSearchSessionEntity::replaceInputData) }
      RTfindAttribute(this, TextSearchSessionEntity::rangeThreshold)?.let { RTaddPropertyToAttribute(this, it, TerminalTextSearchSessionEntity::rangeThreshold) }
      RTfindAttribute(this, TextSearchSessionEntity::intervals)?.let { RTaddPropertyToAttribute(this, it, TerminalTextSearchSessionEntity::intervals) }
      RTfindAttribute(this, TextSearchSessionEntity::searchStatus)?.let { RTaddPropertyToAttribute(this, it, TerminalTextSearchSessionEntity::searchStatus) }
      // query and currentQueryInHistory belong to BaseTextSearch, while the bindings above take
      // their attributes from TextSearchSessionEntity.
      RTfindAttribute(this, BaseTextSearch::query)?.let { RTaddPropertyToAttribute(this, it, TerminalTextSearchSessionEntity::query) }
      RTfindAttribute(this, BaseTextSearch::currentQueryInHistory)?.let { RTaddPropertyToAttribute(this, it, TerminalTextSearchSessionEntity::currentQueryInHistory) }
      // The attribute is keyed by the fully qualified property name, and the RTSchemaConstructor
      // flags are passed through unchanged. It is declared after the bindings and before the final
      // lookups, so the lookup of outputHolderEntity in the return statement finds it.
      RTdeclareAttribute_fnNvajE(this, TerminalTextSearchSessionEntity::outputHolderEntity, "fleet.frontend.run.impl.terminal.view.TerminalTextSearchSessionEntity/outputHolderEntity", RTSchemaConstructor(false, true, false, false, false, true, true, false))
      // Each !! throws if an attribute is missing, so registration fails instead of building a
      // schema with a gap. The arguments are positional and must follow the parameter order of the
      // schema constructor. If two were swapped, a property would read and write the other
      // attribute's value.
      return TerminalTextSearchSessionEntityGeneratedSchema(RTfindAttribute(this, BaseTextSearch::currentQueryInHistory)!!.toLong(),
                                                            RTfindAttribute(this, BaseTextSearch::query)!!.toLong(),
                                                            RTfindAttribute(this, TextSearchSessionEntity::findInputData)!!.toLong(),
                                                            RTfindAttribute(this, TextSearchSessionEntity::intervals)!!.toLong(),
                                                            RTfindAttribute(this, TextSearchSessionEntity::mode)!!.toLong(),
                                                            RTfindAttribute(this, TextSearchSessionEntity::rangeThreshold)!!.toLong(),
                                                            RTfindAttribute(this, TextSearchSessionEntity::replaceInputData)!!.toLong(),
                                                            RTfindAttribute(this, TextSearchSessionEntity::searchStatus)!!.toLong(),
                                                            RTfindAttribute(this, TextSearchSessionEntity::totalCount)!!.toLong(),
                                                            RTfindAttribute(this, TerminalTextSearchSessionEntity::outputHolderEntity)!!.toLong())
  }
}
