/*
 * Registers the rhizomedb schema for DisabledMarkupIntervals. It records the entity's
 * superclasses, links its Kotlin properties to any attributes that can already be found, and
 * declares its two own attributes by name. It then looks up all three attributes to build the
 * generated schema object that the registrar returns.
 */
package fleet.frontend.document

import com.jetbrains.rhizomedb.LegacyEntity
import com.jetbrains.rhizomedb.impl.EntityFactory
import com.jetbrains.rhizomedb.impl.RTaddPropertyToAttribute
import com.jetbrains.rhizomedb.impl.RTdeclareAttribute
import com.jetbrains.rhizomedb.impl.RTfindAttribute
import com.jetbrains.rhizomedb.impl.RTSchemaConstructor
import com.jetbrains.rhizomedb.impl.RTsuperclass
import com.jetbrains.rhizomedb.impl.SchemaBuilder
import com.jetbrains.rhizomedb.impl.SchemaRegistrar
import fleet.common.document.DocumentComponentEntity

object DisabledMarkupIntervalsGeneratedRegistrar : SchemaRegistrar {
  override fun SchemaBuilder.registerSchema(): EntityFactory {
    // Superclasses are registered before any attribute work, from the most general, LegacyEntity,
    // down to DisabledMarkupIntervals itself.
    RTsuperclass(LegacyEntity::class)
    RTsuperclass(DocumentComponentEntity::class)
    RTsuperclass(DisabledMarkupIntervals::class)
    (RTfindAttribute(DisabledMarkupIntervals::disabledRanges))?.let { attr -> RTaddPropertyToAttribute(attr, DisabledMarkupIntervals::disabledRanges) }
    (RTfindAttribute(DisabledMarkupIntervals::disableFilter))?.let { attr -> RTaddPropertyToAttribute(attr, DisabledMarkupIntervals::disableFilter) }
    (RTfindAttribute(DocumentComponentEntity<*>::document))?.let { attr ->
      RTaddPropertyToAttribute(attr, DisabledMarkupIntervals::document)
    }
    // Both own attributes are declared with the same eight flags, with only the seventh set. Each
    // name string is the entity's qualified name, a slash and the property name.
    RTdeclareAttribute(DisabledMarkupIntervals::disableFilter, "fleet.frontend.document.DisabledMarkupIntervals/disableFilter",
                       RTSchemaConstructor(
                         false,
                         false,
                         false,
                         false,
                         false,
                         false,
                         true,
                         false
                       ))
    RTdeclareAttribute(DisabledMarkupIntervals::disabledRanges, "fleet.frontend.document.DisabledMarkupIntervals/disabledRanges",
                       RTSchemaConstructor(
                         false,
                         false,
                         false,
                         false,
                         false,
                         false,
                         true,
                         false
                       ))
    // Each lookup is forced with !!, so if any of the three attributes cannot be found here,
    // registration fails with a NullPointerException rather than returning a partial schema.
    return DisabledMarkupIntervalsGeneratedSchema(((RTfindAttribute(DocumentComponentEntity<*>::document))!!),
                                                  ((RTfindAttribute(DisabledMarkupIntervals::disableFilter))!!),
                                                  ((RTfindAttribute(DisabledMarkupIntervals::disabledRanges))!!)
                                                  )
  }
}
