/*
 * Builds the runtime schema for PlaceEntity on a SchemaBuilder and returns an EntityFactory that
 * holds its attribute handles. Four supertypes are registered first. Each of 17 properties is then
 * bound to an attribute only if the builder already knows one. Next, 16 attributes are declared
 * under fully qualified string names. Finally all 17 are looked up again to build
 * PlaceEntityGeneratedSchema. The builder is the only shared state: lookups before declaration may
 * return null, but lookups after it must succeed.
 */
package fleet.common.places

import com.jetbrains.rhizomedb.LegacyEntity
import com.jetbrains.rhizomedb.impl.EntityFactory
import com.jetbrains.rhizomedb.impl.RTSchemaConstructor
import com.jetbrains.rhizomedb.impl.RTaddPropertyToAttribute
import com.jetbrains.rhizomedb.impl.RTdeclareAttribute
import com.jetbrains.rhizomedb.impl.RTfindAttribute
import com.jetbrains.rhizomedb.impl.RTsuperclass
import com.jetbrains.rhizomedb.impl.SchemaBuilder
import com.jetbrains.rhizomedb.impl.SchemaRegistrar
import fleet.kernel.DurableEntity
import fleet.kernel.SharedEntity

/**
 * Stateless singleton, so one instance serves every schema registration; all effects go through
 * the SchemaBuilder receiver passed to registerSchema.
 */
internal object PlaceEntityGeneratedRegistrar : SchemaRegistrar {
  /**
   * Runs in three ordered steps (bind existing attributes, declare attributes, collect handles) on
   * the same builder, and the returned factory is built only from the builder's state after the
   * declarations.
   */
  override fun SchemaBuilder.registerSchema(): EntityFactory {
    // Supertypes are registered from the most general, LegacyEntity, down to PlaceEntity itself,
    // and all four are recorded before any attribute is looked up or declared.
    RTsuperclass<LegacyEntity>()
    RTsuperclass<DurableEntity>()
    RTsuperclass<SharedEntity>()
    RTsuperclass<PlaceEntity>()

    // The safe call skips binding when RTfindAttribute returns null, so on a builder that has no
    // title attribute yet, this step does nothing for title and no error is raised.
    RTfindAttribute<PlaceEntity, _>(PlaceEntity::title)?.also { attr ->
      RTaddPropertyToAttribute(attr, PlaceEntity::title)
    }
    RTfindAttribute<PlaceEntity, _>(PlaceEntity::linePreview)?.also { attr ->
      RTaddPropertyToAttribute(attr, PlaceEntity::linePreview)
    }
    RTfindAttribute<PlaceEntity, _>(PlaceEntity::icon)?.also { attr ->
      RTaddPropertyToAttribute(attr, PlaceEntity::icon)
    }
    RTfindAttribute<PlaceEntity, _>(PlaceEntity::originalLine)?.also { attr ->
      RTaddPropertyToAttribute(attr, PlaceEntity::originalLine)
    }
    RTfindAttribute<PlaceEntity, _>(PlaceEntity::lineStartOffset)?.also { attr ->
      RTaddPropertyToAttribute(attr, PlaceEntity::lineStartOffset)
    }
    RTfindAttribute<PlaceEntity, _>(PlaceEntity::ucpStart)?.also { attr ->
      RTaddPropertyToAttribute(attr, PlaceEntity::ucpStart)
    }
    RTfindAttribute<PlaceEntity, _>(PlaceEntity::ucpEnd)?.also { attr ->
      RTaddPropertyToAttribute(attr, PlaceEntity::ucpEnd)
    }
    RTfindAttribute<PlaceEntity, _>(PlaceEntity::originalRange)?.also { attr ->
      RTaddPropertyToAttribute(attr, PlaceEntity::originalRange)
    }
    RTfindAttribute<PlaceEntity, _>(PlaceEntity::originalPreviewRange)?.also { attr ->
      RTaddPropertyToAttribute(attr, PlaceEntity::originalPreviewRange)
    }
    RTfindAttribute<PlaceEntity, _>(PlaceEntity::requiresOffsetsPatching)?.also { attr ->
      RTaddPropertyToAttribute(attr, PlaceEntity::requiresOffsetsPatching)
    }
    RTfindAttribute<PlaceEntity, _>(PlaceEntity::place)?.also { attr ->
      RTaddPropertyToAttribute(attr, PlaceEntity::place)
    }
    RTfindAttribute<PlaceEntity, _>(PlaceEntity::fileAddressPresentation)?.also { attr ->
      RTaddPropertyToAttribute(attr, PlaceEntity::fileAddressPresentation)
    }
    RTfindAttribute<PlaceEntity, _>(PlaceEntity::rangeMarker)?.also { attr ->
      RTaddPropertyToAttribute(attr, PlaceEntity::rangeMarker)
    }
    RTfindAttribute<PlaceEntity, _>(PlaceEntity::filters)?.also { attr ->
      RTaddPropertyToAttribute(attr, PlaceEntity::filters)
    }
    RTfindAttribute<PlaceEntity, _>(PlaceEntity::targets)?.also { attr ->
      RTaddPropertyToAttribute(attr, PlaceEntity::targets)
    }
    RTfindAttribute<PlaceEntity, _>(PlaceEntity::access)?.also { attr ->
      RTaddPropertyToAttribute(attr, PlaceEntity::access)
    }
    // The lookup key is the inherited DurableEntity::uid while the bound property is
    // PlaceEntity::uid, which ties PlaceEntity's uid to the supertype's attribute; uid is not
    // declared anywhere in this method.
    RTfindAttribute<PlaceEntity, _>(DurableEntity::uid)?.also { attr ->
      RTaddPropertyToAttribute(attr, PlaceEntity::uid)
    }
    // Each declaration pairs a property with the string name "fleet.common.places.PlaceEntity/"
    // plus the property name, along with eight boolean flags; renaming a property here also
    // changes that string.
    RTdeclareAttribute<PlaceEntity, _>(PlaceEntity::access, "fleet.common.places.PlaceEntity/access",
      RTSchemaConstructor(false, false, false, false, false, false, false, false))
    RTdeclareAttribute<PlaceEntity, _>(PlaceEntity::fileAddressPresentation, "fleet.common.places.PlaceEntity/fileAddressPresentation",
      RTSchemaConstructor(false, false, false, false, false, false, true, false))
    // filters is the only attribute declared with the first flag set, and it shares the second
    // flag with rangeMarker.
    RTdeclareAttribute<PlaceEntity, _>(PlaceEntity::filters, "fleet.common.places.PlaceEntity/filters",
      RTSchemaConstructor(true, true, false, false, false, false, false, false))
    RTdeclareAttribute<PlaceEntity, _>(PlaceEntity::icon, "fleet.common.places.PlaceEntity/icon",
      RTSchemaConstructor(false, false, false, false, false, false, false, false))
    RTdeclareAttribute<PlaceEntity, _>(PlaceEntity::linePreview, "fleet.common.places.PlaceEntity/linePreview",
      RTSchemaConstructor(false, false, false, false, false, false, false, false))
    RTdeclareAttribute<PlaceEntity, _>(PlaceEntity::lineStartOffset, "fleet.common.places.PlaceEntity/lineStartOffset",
      RTSchemaConstructor(false, false, false, false, false, false, false, false))
    RTdeclareAttribute<PlaceEntity, _>(PlaceEntity::originalLine, "fleet.common.places.PlaceEntity/originalLine",
      RTSchemaConstructor(false, false, false, false, false, false, false, false))
    RTdeclareAttribute<PlaceEntity, _>(PlaceEntity::originalPreviewRange, "fleet.common.places.PlaceEntity/originalPreviewRange",
      RTSchemaConstructor(false, false, false, false, false, false, false, false))
    RTdeclareAttribute<PlaceEntity, _>(PlaceEntity::originalRange, "fleet.common.places.PlaceEntity/originalRange",
      RTSchemaConstructor(false, false, false, false, false, false, true, false))
    // place is the only attribute declared with the third flag set, and it also sets the seventh
    // flag like title, targets and originalRange.
    RTdeclareAttribute<PlaceEntity, _>(PlaceEntity::place, "fleet.common.places.PlaceEntity/place",
      RTSchemaConstructor(false, false, true, false, false, false, true, false))
    // rangeMarker differs from the all-false declarations such as icon only in its second flag.
    RTdeclareAttribute<PlaceEntity, _>(PlaceEntity::rangeMarker, "fleet.common.places.PlaceEntity/rangeMarker",
      RTSchemaConstructor(false, true, false, false, false, false, false, false))
    RTdeclareAttribute<PlaceEntity, _>(PlaceEntity::requiresOffsetsPatching, "fleet.common.places.PlaceEntity/requiresOffsetsPatching",
      RTSchemaConstructor(false, false, false, false, false, false, true, false))
    RTdeclareAttribute<PlaceEntity, _>(PlaceEntity::targets, "fleet.common.places.PlaceEntity/targets",
      RTSchemaConstructor(false, false, false, false, false, false, true, false))
    RTdeclareAttribute<PlaceEntity, _>(PlaceEntity::title, "fleet.common.places.PlaceEntity/title",
      RTSchemaConstructor(false, false, false, false, false, false, true, false))
    RTdeclareAttribute<PlaceEntity, _>(PlaceEntity::ucpEnd, "fleet.common.places.PlaceEntity/ucpEnd",
      RTSchemaConstructor(false, false, false, false, false, false, false, false))
    // After this last declaration, every attribute handed to PlaceEntityGeneratedSchema has been
    // declared here except uid. Each !! lookup that follows throws NullPointerException if its
    // attribute, including uid, is missing from the builder. The arguments are positional, uid
    // first and then the rest alphabetically, so their order must match the schema's constructor
    // parameters.
    RTdeclareAttribute<PlaceEntity, _>(PlaceEntity::ucpStart, "fleet.common.places.PlaceEntity/ucpStart",
      RTSchemaConstructor(false, false, false, false, false, false, false, false))
    // attribute ids are looked up again now that every attribute is declared
    return PlaceEntityGeneratedSchema(
      RTfindAttribute<PlaceEntity, _>(DurableEntity::uid)!!,
      RTfindAttribute<PlaceEntity, _>(PlaceEntity::access)!!,
      RTfindAttribute<PlaceEntity, _>(PlaceEntity::fileAddressPresentation)!!,
      RTfindAttribute<PlaceEntity, _>(PlaceEntity::filters)!!,
      RTfindAttribute<PlaceEntity, _>(PlaceEntity::icon)!!,
      RTfindAttribute<PlaceEntity, _>(PlaceEntity::linePreview)!!,
      RTfindAttribute<PlaceEntity, _>(PlaceEntity::lineStartOffset)!!,
      RTfindAttribute<PlaceEntity, _>(PlaceEntity::originalLine)!!,
      RTfindAttribute<PlaceEntity, _>(PlaceEntity::originalPreviewRange)!!,
      RTfindAttribute<PlaceEntity, _>(PlaceEntity::originalRange)!!,
      RTfindAttribute<PlaceEntity, _>(PlaceEntity::place)!!,
      RTfindAttribute<PlaceEntity, _>(PlaceEntity::rangeMarker)!!,
      RTfindAttribute<PlaceEntity, _>(PlaceEntity::requiresOffsetsPatching)!!,
      RTfindAttribute<PlaceEntity, _>(PlaceEntity::targets)!!,
      RTfindAttribute<PlaceEntity, _>(PlaceEntity::title)!!,
      RTfindAttribute<PlaceEntity, _>(PlaceEntity::ucpEnd)!!,
      RTfindAttribute<PlaceEntity, _>(PlaceEntity::ucpStart)!!)
  }
}
