/*
 * Registers the schema for the external reformat tool entity. It names the supertypes, then
 * attaches each property to an attribute that a lookup already finds. It then declares the
 * identifier and tool attributes and returns a schema built from the resolved attribute ids. The
 * final lookups use !! and need all three attributes to exist by then, so the declarations must
 * come before the return.
 */
package fleet.common.code.formatter

import com.jetbrains.rhizomedb.LegacyEntity
import com.jetbrains.rhizomedb.impl.RTaddPropertyToAttribute
import com.jetbrains.rhizomedb.impl.RTdeclareAttribute
import com.jetbrains.rhizomedb.impl.RTfindAttribute
import com.jetbrains.rhizomedb.impl.RTsuperclass

import fleet.kernel.DurableEntity
import fleet.kernel.SharedEntity

internal object ExternalReformatToolEntityGeneratedRegistrar : com.jetbrains.rhizomedb.impl.SchemaRegistrar {
  override fun com.jetbrains.rhizomedb.impl.SchemaBuilder.registerSchema(): com.jetbrains.rhizomedb.impl.EntityFactory {
    // The four supertypes are registered before any attribute lookup or declaration in this
    // method.
    RTsuperclass(LegacyEntity::class)
    RTsuperclass(DurableEntity::class)
    RTsuperclass(SharedEntity::class)
    RTsuperclass(ExternalReformatToolEntity::class)
    // When the lookup finds an attribute, the property is attached to it; when it returns null,
    // ?.also skips the call, and the attribute is declared further down instead.
    RTfindAttribute(ExternalReformatToolEntity::tool)?.also { RTaddPropertyToAttribute(it, ExternalReformatToolEntity::tool) }
    RTfindAttribute(ExternalReformatToolEntity::identifier)?.also {
      RTaddPropertyToAttribute(it, ExternalReformatToolEntity::identifier)
    }
    // uid is never declared in this method, so it depends on the attribute found for
    // DurableEntity::uid; the return statement reads its id with !!.
    RTfindAttribute(DurableEntity::uid)?.also { RTaddPropertyToAttribute(it, ExternalReformatToolEntity::uid) }
    // The attribute name is the entity's fully qualified name, a slash, then the property name.
    // identifier is optional while tool is not; both are component attributes, neither indexed nor
    // unique.
    RTdeclareAttribute(ExternalReformatToolEntity::identifier, "fleet.common.code.formatter.ExternalReformatToolEntity/identifier",
                     com.jetbrains.rhizomedb.impl.RTSchemaConstructor(indexed = false,
                                                                      index = false,
                                                                      doNotCache = false,
                                                                      optional = true,
                                                                      optimizeNulls = false,
                                                                      optimizeCollection = false,
                                                                      isComponent = true,
                                                                      isUnique = false))
    // Same flags as identifier except optional = false, so every entity is expected to carry a
    // tool value.
    RTdeclareAttribute(ExternalReformatToolEntity::tool, "fleet.common.code.formatter.ExternalReformatToolEntity/tool",
                     com.jetbrains.rhizomedb.impl.RTSchemaConstructor(indexed = false,
                                                                      index = false,
                                                                      doNotCache = false,
                                                                      optional = false,
                                                                      optimizeNulls = false,
                                                                      optimizeCollection = false,
                                                                      isComponent = true,
                                                                      isUnique = false))
    // Each id comes from a fresh lookup converted with toLong; if any lookup returns null, !!
    // throws and registration fails.
    return ExternalReformatToolEntityGeneratedSchema(uidAttr = RTfindAttribute(DurableEntity::uid)!!.toLong(),
                                                     identifierAttr = RTfindAttribute(ExternalReformatToolEntity::identifier)!!.toLong(),
                                                     toolAttr = RTfindAttribute(ExternalReformatToolEntity::tool)!!.toLong())
  }
}
