/*
 * Registers the BaseTextSearch schema. It records the entity's supertypes, links each property to
 * an attribute when one is already found, declares both attributes under fixed identifier strings,
 * and returns a factory carrying their ids. The declarations must run before the final lookups, or
 * those lookups would come back null.
 */
package fleet.frontend.editor

import com.jetbrains.rhizomedb.LegacyEntity
import com.jetbrains.rhizomedb.impl.EntityFactory
import com.jetbrains.rhizomedb.impl.RTSchemaConstructor
import com.jetbrains.rhizomedb.impl.RTaddPropertyToAttribute
import com.jetbrains.rhizomedb.impl.RTdeclareAttribute
import com.jetbrains.rhizomedb.impl.RTfindAttribute
import com.jetbrains.rhizomedb.impl.RTsuperclass
import com.jetbrains.rhizomedb.impl.SchemaBuilder
import com.jetbrains.rhizomedb.impl.SchemaRegistrar

object BaseTextSearchGeneratedRegistrar : SchemaRegistrar {
  override fun SchemaBuilder.registerSchema(): EntityFactory {
    RTsuperclass(this@registerSchema, LegacyEntity::class)
    RTsuperclass(this@registerSchema, BaseTextSearch::class)
    // When the lookup finds an attribute, the query property is attached to it; on null, nothing
    // is linked here.
    run {
      val attr = RTfindAttribute(this@registerSchema, BaseTextSearch::query)
      if (attr != null) {
        RTaddPropertyToAttribute(this@registerSchema, attr, BaseTextSearch::query)
      }
    }
    run {
      val attr = RTfindAttribute(this@registerSchema, BaseTextSearch::currentQueryInHistory)
      if (attr != null) {
        RTaddPropertyToAttribute(this@registerSchema, attr, BaseTextSearch::currentQueryInHistory)
      }
    }
    RTdeclareAttribute(
      this@registerSchema,
      BaseTextSearch::currentQueryInHistory,
      "fleet.frontend.editor.BaseTextSearch/currentQueryInHistory",
      RTSchemaConstructor(
        _nullable = false,
        _entity = false,
        _ref = false,
        _contained = false,
        _unique = false,
        _indexed = false,
        _fulltext = false,
        _tupleref = false,
      )
    )
    // Unlike currentQueryInHistory, this attribute sets _fulltext to true; all its other flags
    // match.
    RTdeclareAttribute(
      this@registerSchema,
      BaseTextSearch::query,
      "fleet.frontend.editor.BaseTextSearch/query",
      RTSchemaConstructor(
        _nullable = false,
        _entity = false,
        _ref = false,
        _contained = false,
        _unique = false,
        _indexed = false,
        _fulltext = true,
        _tupleref = false,
      )
    )
    // Argument order must match the schema constructor, with currentQueryInHistory first; the !!
    // throws if either attribute was not declared.
    return BaseTextSearchGeneratedSchema(
      RTfindAttribute(this@registerSchema, BaseTextSearch::currentQueryInHistory)!!.toLong(),
      RTfindAttribute(this@registerSchema, BaseTextSearch::query)!!.toLong()
    )
  }
}
