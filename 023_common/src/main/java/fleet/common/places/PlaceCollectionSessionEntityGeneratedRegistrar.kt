/*
 * Builds the database schema for PlaceCollectionSessionEntity inside a SchemaBuilder and hands
 * back a factory that knows each attribute's id. The steps run in a fixed order. First the
 * superclass chain is registered. Then any attribute the builder already knows is tied to this
 * entity's Kotlin property. Next the eight entity-specific attributes are declared with their
 * index and read flags. Finally every attribute is looked up again, and the resulting ids are
 * packed into PlaceCollectionSessionEntityGeneratedSchema.
 */
package fleet.common.places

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

public object PlaceCollectionSessionEntityGeneratedRegistrar : SchemaRegistrar {
  /**
   * Runs with the SchemaBuilder as receiver, so every RT call below reads and writes that one
   * builder's state.
   */
  public override fun SchemaBuilder.registerSchema(): EntityFactory {
    // Registers the four supertypes before any attribute work, from the most general LegacyEntity
    // down to the entity itself.
    RTsuperclass(LegacyEntity::class)
    RTsuperclass(DurableEntity::class)
    RTsuperclass(SharedEntity::class)
    RTsuperclass(PlaceCollectionSessionEntity::class)
    // Each find-then-add pair links a property only when the builder already has an attribute for
    // it; when the lookup returns null, the let block is skipped and that property is linked only
    // by its declaration further down.
    RTfindAttribute(PlaceCollectionSessionEntity::places)?.let {
      RTaddPropertyToAttribute(it, PlaceCollectionSessionEntity::places)
    }
    RTfindAttribute(PlaceCollectionSessionEntity::inflight)?.let {
      RTaddPropertyToAttribute(it, PlaceCollectionSessionEntity::inflight)
    }
    RTfindAttribute(PlaceCollectionSessionEntity::finished)?.let {
      RTaddPropertyToAttribute(it, PlaceCollectionSessionEntity::finished)
    }
    RTfindAttribute(PlaceCollectionSessionEntity::searchScope)?.let {
      RTaddPropertyToAttribute(it, PlaceCollectionSessionEntity::searchScope)
    }
    RTfindAttribute(PlaceCollectionSessionEntity::filters)?.let {
      RTaddPropertyToAttribute(it, PlaceCollectionSessionEntity::filters)
    }
    RTfindAttribute(PlaceCollectionSessionEntity::targets)?.let {
      RTaddPropertyToAttribute(it, PlaceCollectionSessionEntity::targets)
    }
    RTfindAttribute(PlaceCollectionSessionEntity::hasIndexingService)?.let {
      RTaddPropertyToAttribute(it, PlaceCollectionSessionEntity::hasIndexingService)
    }
    RTfindAttribute(PlaceCollectionSessionEntity::complete)?.let {
      RTaddPropertyToAttribute(it, PlaceCollectionSessionEntity::complete)
    }
    // The attribute is looked up through DurableEntity::uid but attached to this entity's own uid
    // property, so the inherited attribute serves both; uid is never declared in this method.
    RTfindAttribute(DurableEntity::uid)?.let {
      RTaddPropertyToAttribute(it, PlaceCollectionSessionEntity::uid)
    }
    // Each declaration pairs a property with its full name in package.Entity/property form;
    // filters is declared with indexing, cardinality and indexByEquality all true and every other
    // flag false.
    RTdeclareAttribute(PlaceCollectionSessionEntity::filters, "fleet.common.places.PlaceCollectionSessionEntity/filters",
        RTSchemaConstructor(indexing=true, cardinality=true, unique=false,
        indexByIdentity=false, indexByEquality=true, replaceDerivedBy=false,
        requireAssignmentBeforeRead=false, isBigInt=false))
    // The finished, hasIndexingService and inflight declarations set requireAssignmentBeforeRead
    // to true and leave every other flag false.
    RTdeclareAttribute(PlaceCollectionSessionEntity::finished, "fleet.common.places.PlaceCollectionSessionEntity/finished",
        RTSchemaConstructor(indexing=false, cardinality=false, unique=false,
        indexByIdentity=false, indexByEquality=false, replaceDerivedBy=false,
        requireAssignmentBeforeRead=true, isBigInt=false))
    RTdeclareAttribute(PlaceCollectionSessionEntity::hasIndexingService, "fleet.common.places.PlaceCollectionSessionEntity/hasIndexingService",
        RTSchemaConstructor(indexing=false, cardinality=false, unique=false,
        indexByIdentity=false, indexByEquality=false, replaceDerivedBy=false,
        requireAssignmentBeforeRead=true, isBigInt=false))
    RTdeclareAttribute(PlaceCollectionSessionEntity::inflight, "fleet.common.places.PlaceCollectionSessionEntity/inflight",
        RTSchemaConstructor(indexing=false, cardinality=false, unique=false,
        indexByIdentity=false, indexByEquality=false, replaceDerivedBy=false,
        requireAssignmentBeforeRead=true, isBigInt=false))
    // Declared with exactly the same flags as filters.
    RTdeclareAttribute(PlaceCollectionSessionEntity::places, "fleet.common.places.PlaceCollectionSessionEntity/places",
        RTSchemaConstructor(indexing=true, cardinality=true, unique=false,
        indexByIdentity=false, indexByEquality=true, replaceDerivedBy=false,
        requireAssignmentBeforeRead=false, isBigInt=false))
    // searchScope and complete are declared with every flag false.
    RTdeclareAttribute(PlaceCollectionSessionEntity::searchScope, "fleet.common.places.PlaceCollectionSessionEntity/searchScope",
        RTSchemaConstructor(indexing=false, cardinality=false, unique=false,
        indexByIdentity=false, indexByEquality=false, replaceDerivedBy=false,
        requireAssignmentBeforeRead=false, isBigInt=false))
    // targets is indexed, but unlike filters and places it has cardinality and indexByEquality
    // off.
    RTdeclareAttribute(PlaceCollectionSessionEntity::targets, "fleet.common.places.PlaceCollectionSessionEntity/targets",
        RTSchemaConstructor(indexing=true, cardinality=false, unique=false,
        indexByIdentity=false, indexByEquality=false, replaceDerivedBy=false,
        requireAssignmentBeforeRead=false, isBigInt=false))
    RTdeclareAttribute(PlaceCollectionSessionEntity::complete, "fleet.common.places.PlaceCollectionSessionEntity/complete",
        RTSchemaConstructor(indexing=false, cardinality=false, unique=false,
        indexByIdentity=false, indexByEquality=false, replaceDerivedBy=false,
        requireAssignmentBeforeRead=false, isBigInt=false))
    // Runs only after all declarations, so each lookup can see the attributes declared above; any
    // lookup that still returns null throws a NullPointerException at the !! operator, including
    // uid, which this method never declares.
    return PlaceCollectionSessionEntityGeneratedSchema(
      uidAttr = RTfindAttribute(DurableEntity::uid)!!.toLong(),
      filtersAttr = RTfindAttribute(PlaceCollectionSessionEntity::filters)!!.toLong(),
      finishedAttr = RTfindAttribute(PlaceCollectionSessionEntity::finished)!!.toLong(),
      hasIndexingServiceAttr = RTfindAttribute(PlaceCollectionSessionEntity::hasIndexingService)!!.toLong(),
      inflightAttr = RTfindAttribute(PlaceCollectionSessionEntity::inflight)!!.toLong(),
      placesAttr = RTfindAttribute(PlaceCollectionSessionEntity::places)!!.toLong(),
      searchScopeAttr = RTfindAttribute(PlaceCollectionSessionEntity::searchScope)!!.toLong(),
      targetsAttr = RTfindAttribute(PlaceCollectionSessionEntity::targets)!!.toLong(),
      completeAttr = RTfindAttribute(PlaceCollectionSessionEntity::complete)!!.toLong(),
    )
  }
}
