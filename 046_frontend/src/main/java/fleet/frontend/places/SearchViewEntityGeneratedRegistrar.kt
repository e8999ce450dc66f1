/*
 * Builds the database schema for SearchViewEntity and returns a schema object that holds a handle
 * for each of its eleven attributes. The registrar first lists the entity's superclasses. It then
 * attaches SearchViewEntity properties to any attributes that a lookup already finds. Next it
 * declares nine attributes under fully qualified string keys, each with its own flags. Last, it
 * looks every attribute up again; that final step needs each one to exist, so declarations must
 * come before it.
 */
package fleet.frontend.places

import com.jetbrains.rhizomedb.LegacyEntity
import com.jetbrains.rhizomedb.impl.EntityFactory
import com.jetbrains.rhizomedb.impl.RTaddPropertyToAttribute
import com.jetbrains.rhizomedb.impl.RTdeclareAttribute
import com.jetbrains.rhizomedb.impl.RTfindAttribute
import com.jetbrains.rhizomedb.impl.RTSchemaConstructor
import com.jetbrains.rhizomedb.impl.RTsuperclass
import com.jetbrains.rhizomedb.impl.SchemaBuilder
import com.jetbrains.rhizomedb.impl.SchemaRegistrar

import fleet.frontend.editor.BaseTextSearch

/**
 * Stateless singleton; all work happens inside the SchemaBuilder receiver passed to
 * registerSchema.
 */
object SearchViewEntityGeneratedRegistrar: SchemaRegistrar {
    override fun SchemaBuilder.registerSchema(): EntityFactory {
        // The three superclasses are declared before any attribute lookup, which places
        // LegacyEntity and BaseTextSearch in the entity's hierarchy.
        RTsuperclass<LegacyEntity>()
        RTsuperclass<BaseTextSearch>()
        RTsuperclass<SearchViewEntity>()
        // Each lookup here returns a nullable attribute, and the property is attached only when it
        // is found. A null result skips the step without failing, so these lines tolerate
        // attributes that do not exist yet.
        RTfindAttribute(SearchViewEntity::replacement)?.let { RTaddPropertyToAttribute(it, SearchViewEntity::replacement) }
        RTfindAttribute(SearchViewEntity::mode)?.let { RTaddPropertyToAttribute(it, SearchViewEntity::mode) }
        RTfindAttribute(SearchViewEntity::sessions)?.let { RTaddPropertyToAttribute(it, SearchViewEntity::sessions) }
        RTfindAttribute(SearchViewEntity::stale)?.let { RTaddPropertyToAttribute(it, SearchViewEntity::stale) }
        RTfindAttribute(SearchViewEntity::results)?.let { RTaddPropertyToAttribute(it, SearchViewEntity::results) }
        RTfindAttribute(SearchViewEntity::selectedPlaces)?.let { RTaddPropertyToAttribute(it, SearchViewEntity::selectedPlaces) }
        RTfindAttribute(SearchViewEntity::internPool)?.let { RTaddPropertyToAttribute(it, SearchViewEntity::internPool) }
        RTfindAttribute(SearchViewEntity::error)?.let { RTaddPropertyToAttribute(it, SearchViewEntity::error) }
        RTfindAttribute(SearchViewEntity::requestId)?.let { RTaddPropertyToAttribute(it, SearchViewEntity::requestId) }
        // The query and currentQueryInHistory attributes are looked up under BaseTextSearch
        // properties but attached to SearchViewEntity properties, so the entity reuses the
        // attributes of its superclass instead of declaring its own.
        RTfindAttribute(BaseTextSearch::query)?.let { RTaddPropertyToAttribute(it, SearchViewEntity::query) }
        RTfindAttribute(BaseTextSearch::currentQueryInHistory)?.let { RTaddPropertyToAttribute(it, SearchViewEntity::currentQueryInHistory) }
        // The error attribute is the only single-valued attribute declared here with indexed set
        // to false; all its other flags are false as well.
        RTdeclareAttribute(SearchViewEntity::error, "fleet.frontend.places.SearchViewEntity/error", RTSchemaConstructor(
            required = false,
            cardinalityMany = false,
            ordered = false,
            orderedInsertions = false,
            backRef = false,
            unique = false,
            indexed = false,
            blind = false
        ))
        // The internPool, mode, replacement, requestId, sessions and stale attributes share the
        // same flags: single-valued and optional, with only indexed set to true.
        RTdeclareAttribute(SearchViewEntity::internPool, "fleet.frontend.places.SearchViewEntity/internPool", RTSchemaConstructor(
            required = false,
            cardinalityMany = false,
            ordered = false,
            orderedInsertions = false,
            backRef = false,
            unique = false,
            indexed = true,
            blind = false
        ))
        RTdeclareAttribute(SearchViewEntity::mode, "fleet.frontend.places.SearchViewEntity/mode", RTSchemaConstructor(
            required = false,
            cardinalityMany = false,
            ordered = false,
            orderedInsertions = false,
            backRef = false,
            unique = false,
            indexed = true,
            blind = false
        ))
        RTdeclareAttribute(SearchViewEntity::replacement, "fleet.frontend.places.SearchViewEntity/replacement", RTSchemaConstructor(
            required = false,
            cardinalityMany = false,
            ordered = false,
            orderedInsertions = false,
            backRef = false,
            unique = false,
            indexed = true,
            blind = false
        ))
        RTdeclareAttribute(SearchViewEntity::requestId, "fleet.frontend.places.SearchViewEntity/requestId", RTSchemaConstructor(
            required = false,
            cardinalityMany = false,
            ordered = false,
            orderedInsertions = false,
            backRef = false,
            unique = false,
            indexed = true,
            blind = false
        ))
        // The results attribute is the only one with backRef set to true, and it is also
        // many-valued (cardinalityMany true).
        RTdeclareAttribute(SearchViewEntity::results, "fleet.frontend.places.SearchViewEntity/results", RTSchemaConstructor(
            required = false,
            cardinalityMany = true,
            ordered = false,
            orderedInsertions = false,
            backRef = true,
            unique = false,
            indexed = false,
            blind = false
        ))
        // The selectedPlaces attribute is the only one with required set to true, and it is also
        // many-valued.
        RTdeclareAttribute(SearchViewEntity::selectedPlaces, "fleet.frontend.places.SearchViewEntity/selectedPlaces", RTSchemaConstructor(
            required = true,
            cardinalityMany = true,
            ordered = false,
            orderedInsertions = false,
            backRef = false,
            unique = false,
            indexed = false,
            blind = false
        ))
        RTdeclareAttribute(SearchViewEntity::sessions, "fleet.frontend.places.SearchViewEntity/sessions", RTSchemaConstructor(
            required = false,
            cardinalityMany = false,
            ordered = false,
            orderedInsertions = false,
            backRef = false,
            unique = false,
            indexed = true,
            blind = false
        ))
        RTdeclareAttribute(SearchViewEntity::stale, "fleet.frontend.places.SearchViewEntity/stale", RTSchemaConstructor(
            required = false,
            cardinalityMany = false,
            ordered = false,
            orderedInsertions = false,
            backRef = false,
            unique = false,
            indexed = true,
            blind = false
        ))
        // Each `!!` throws a NullPointerException if its lookup fails. This means all nine
        // declarations above must have run, and the two BaseTextSearch attributes must already
        // exist, before the schema object can be built.
        return SearchViewEntityGeneratedSchema(
            currentQueryInHistory = RTfindAttribute(BaseTextSearch::currentQueryInHistory)!!,
            query = RTfindAttribute(BaseTextSearch::query)!!,
            error = RTfindAttribute(SearchViewEntity::error)!!,
            internPool = RTfindAttribute(SearchViewEntity::internPool)!!,
            mode = RTfindAttribute(SearchViewEntity::mode)!!,
            replacement = RTfindAttribute(SearchViewEntity::replacement)!!,
            requestId = RTfindAttribute(SearchViewEntity::requestId)!!,
            results = RTfindAttribute(SearchViewEntity::results)!!,
            selectedPlaces = RTfindAttribute(SearchViewEntity::selectedPlaces)!!,
            sessions = RTfindAttribute(SearchViewEntity::sessions)!!,
            stale = RTfindAttribute(SearchViewEntity::stale)!!
        )
    }
}
