/*
 * Registers the schema for ExcludedDirectoryEntity with the entity database. It declares the
 * entity's supertypes, binds the entity's properties to attributes that already exist, and
 * declares its own fileAddress and source attributes. It then returns a generated schema holding
 * the uid, fileAddress and source attributes. Later steps look up attributes that earlier steps
 * must have registered, so the order of calls matters.
 */
package fleet.common.fs

import com.jetbrains.rhizomedb.LegacyEntity
import com.jetbrains.rhizomedb.impl.EntityFactory
import com.jetbrains.rhizomedb.impl.RTaddPropertyToAttribute
import com.jetbrains.rhizomedb.impl.RTdeclareAttribute
import com.jetbrains.rhizomedb.impl.RTfindAttribute
import com.jetbrains.rhizomedb.impl.RTSchemaConstructor
import com.jetbrains.rhizomedb.impl.RTsuperclass
import com.jetbrains.rhizomedb.impl.SchemaBuilder
import com.jetbrains.rhizomedb.impl.SchemaRegistrar
import fleet.kernel.DurableEntity
import fleet.kernel.SharedEntity

/**
 * Generated from:
 *   - [fleet.common.fs.ExcludedDirectoryEntity]
 */
public object ExcludedDirectoryEntityGeneratedRegistrar : SchemaRegistrar {
  @Suppress("ACCIDENTAL_OVERRIDE", "INAPPLICABLE_JVM_NAME", "CANNOT_OVERRIDE_INVISIBLE_MEMBER")
  override fun SchemaBuilder.`registerSchema`(): EntityFactory {
    // Supertypes are registered first so that their attributes, such as DurableEntity::uid, can be
    // found by the lookups below.
    RTsuperclass(this, LegacyEntity::class)
    RTsuperclass(this, DurableEntity::class)
    RTsuperclass(this, SharedEntity::class)
    RTsuperclass(this, ExcludedDirectoryEntity::class)
    // If an attribute for this property is already known to the builder, the property is attached
    // to it rather than creating a new one. When the lookup returns null, the step is skipped.
    var aid =
        RTfindAttribute(
            schemaBuilder = this,
            property = ExcludedDirectoryEntity::source,
        )
    if (aid != null) {
      RTaddPropertyToAttribute(
          schemaBuilder = this,
          attribute = aid,
          property = ExcludedDirectoryEntity::source,
      )
    }
    aid =
        RTfindAttribute(
            schemaBuilder = this,
            property = ExcludedDirectoryEntity::fileAddress,
        )
    if (aid != null) {
      RTaddPropertyToAttribute(
          schemaBuilder = this,
          attribute = aid,
          property = ExcludedDirectoryEntity::fileAddress,
      )
    }
    // The uid attribute is looked up through DurableEntity::uid, the supertype's property, but
    // bound to this entity's own uid property.
    aid =
        RTfindAttribute(
            schemaBuilder = this,
            property = DurableEntity::uid,
        )
    if (aid != null) {
      RTaddPropertyToAttribute(
          schemaBuilder = this,
          attribute = aid,
          property = ExcludedDirectoryEntity::uid,
      )
    }
    // fileAddress and source are declared with different flag sets, so the two attributes are not
    // interchangeable.
    RTdeclareAttribute(
        this,
        ExcludedDirectoryEntity::fileAddress,
        "fleet.common.fs.ExcludedDirectoryEntity/fileAddress",
        RTSchemaConstructor(false, false, true, false, false, false, true, false))
    RTdeclareAttribute(
        this,
        ExcludedDirectoryEntity::source,
        "fleet.common.fs.ExcludedDirectoryEntity/source",
        RTSchemaConstructor(false, true, false, false, false, true, false, false))
    // The !! asserts that all three attributes can now be found. uid depends on the DurableEntity
    // registration above, and the other two on the declarations just made.
    return fleet.common.fs.ExcludedDirectoryEntityGeneratedSchema(uidAttr =
        RTfindAttribute(
            schemaBuilder = this,
            property = DurableEntity::uid,
        )!!, fileAddressAttr =
        RTfindAttribute(
            schemaBuilder = this,
            property =
                ExcludedDirectoryEntity::fileAddress,
        )!!, sourceAttr =
        RTfindAttribute(
            schemaBuilder = this,
            property = ExcludedDirectoryEntity::source,
        )!!)
  }
}
