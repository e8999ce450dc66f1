/*
 * Builds the TabGroupEntity schema on a SchemaBuilder in three steps. First it registers the
 * entity's supertypes. Next it links any attribute already known for a property to the matching
 * TabGroupEntity property, then declares the five attributes owned by TabGroupEntity with their
 * flags. Last it reads back all eight attribute ids and returns them in a
 * TabGroupEntityGeneratedSchema, which is the factory for the entity. The final lookups come after
 * the declarations because they fail hard when an attribute is missing.
 */
package fleet.frontend.layout

import com.jetbrains.rhizomedb.LegacyEntity
import com.jetbrains.rhizomedb.RetractableEntity
import com.jetbrains.rhizomedb.impl.EntityFactory
import com.jetbrains.rhizomedb.impl.RTaddPropertyToAttribute
import com.jetbrains.rhizomedb.impl.RTdeclareAttribute_fnNvajE
import com.jetbrains.rhizomedb.impl.RTfindAttribute
import com.jetbrains.rhizomedb.impl.RTSchemaConstructor
import com.jetbrains.rhizomedb.impl.RTsuperclass
import com.jetbrains.rhizomedb.impl.SchemaBuilder
import com.jetbrains.rhizomedb.impl.SchemaRegistrar

/**
 * A single stateless object, so the same registrar can be handed to the schema machinery wherever
 * TabGroupEntity must be registered.
 */
object TabGroupEntityGeneratedRegistrar: SchemaRegistrar {
    /**
     * Written as an extension on SchemaBuilder, so `this` is the builder that every RT call below
     * receives and mutates.
     */
    override fun SchemaBuilder.registerSchema(): EntityFactory {
        // Each supertype of TabGroupEntity is registered with the builder before any attribute
        // work, ending with TabGroupEntity itself.
        RTsuperclass(this, LegacyEntity::class)
        RTsuperclass(this, fleet.frontend.layout.ActionOwnerEntity::class)
        RTsuperclass(this, RetractableEntity::class)
        RTsuperclass(this, LegacyEntity::class)
        RTsuperclass(this, fleet.frontend.layout.LayoutEntity::class)
        RTsuperclass(this, TabGroupEntity::class)
        // When RTfindAttribute returns null, `?.let` skips the link without error. The attribute
        // may still be declared further down.
        RTfindAttribute(this, TabGroupEntity::tabsOrder)?.let { RTaddPropertyToAttribute(this, it, TabGroupEntity::tabsOrder) }
        RTfindAttribute(this, TabGroupEntity::active)?.let { RTaddPropertyToAttribute(this, it, TabGroupEntity::active) }
        RTfindAttribute(this, TabGroupEntity::preview)?.let { RTaddPropertyToAttribute(this, it, TabGroupEntity::preview) }
        RTfindAttribute(this, TabGroupEntity::history)?.let { RTaddPropertyToAttribute(this, it, TabGroupEntity::history) }
        RTfindAttribute(this, TabGroupEntity::navigationHistory)?.let { RTaddPropertyToAttribute(this, it, TabGroupEntity::navigationHistory) }
        // These three are looked up through the LayoutEntity property but attached under the
        // TabGroupEntity property, so one attribute answers to both property references.
        RTfindAttribute(this, fleet.frontend.layout.LayoutEntity::parent)?.let { RTaddPropertyToAttribute(this, it, TabGroupEntity::parent) }
        RTfindAttribute(this, fleet.frontend.layout.LayoutEntity::focusCounter)?.let { RTaddPropertyToAttribute(this, it, TabGroupEntity::focusCounter) }
        RTfindAttribute(this, fleet.frontend.layout.LayoutEntity::useCounter)?.let { RTaddPropertyToAttribute(this, it, TabGroupEntity::useCounter) }
    
        // active is required and has no cascadeDelete. Every other flag is false.
        RTdeclareAttribute_fnNvajE(
            entityFactoryBuilder = this,
            kProperty1 = TabGroupEntity::active,
            id = "fleet.frontend.layout.TabGroupEntity/active",
            c = RTSchemaConstructor(
                indexed = false,
                required = true,
                identity = false,
                additive = false,
                distinct = false,
                lazyEval = false,
                cascadeDelete = false,
                singleton = false,
            )
        )
        // history is optional and cascades deletes. It is the only declared attribute with that
        // pairing.
        RTdeclareAttribute_fnNvajE(
            entityFactoryBuilder = this,
            kProperty1 = TabGroupEntity::history,
            id = "fleet.frontend.layout.TabGroupEntity/history",
            c = RTSchemaConstructor(
                indexed = false,
                required = false,
                identity = false,
                additive = false,
                distinct = false,
                lazyEval = false,
                cascadeDelete = true,
                singleton = false,
            )
        )
        // navigationHistory is the only attribute here marked distinct. It is also required and
        // cascades deletes.
        RTdeclareAttribute_fnNvajE(
            entityFactoryBuilder = this,
            kProperty1 = TabGroupEntity::navigationHistory,
            id = "fleet.frontend.layout.TabGroupEntity/navigationHistory",
            c = RTSchemaConstructor(
                indexed = false,
                required = true,
                identity = false,
                additive = false,
                distinct = true,
                lazyEval = false,
                cascadeDelete = true,
                singleton = false,
            )
        )
        // preview has the same flags as active: required, with cascadeDelete off.
        RTdeclareAttribute_fnNvajE(
            entityFactoryBuilder = this,
            kProperty1 = TabGroupEntity::preview,
            id = "fleet.frontend.layout.TabGroupEntity/preview",
            c = RTSchemaConstructor(
                indexed = false,
                required = true,
                identity = false,
                additive = false,
                distinct = false,
                lazyEval = false,
                cascadeDelete = false,
                singleton = false,
            )
        )
        // tabsOrder is optional and has every flag false.
        RTdeclareAttribute_fnNvajE(
            entityFactoryBuilder = this,
            kProperty1 = TabGroupEntity::tabsOrder,
            id = "fleet.frontend.layout.TabGroupEntity/tabsOrder",
            c = RTSchemaConstructor(
                indexed = false,
                required = false,
                identity = false,
                additive = false,
                distinct = false,
                lazyEval = false,
                cascadeDelete = false,
                singleton = false,
            ),
        )
        // Each id is fetched with `!!`, so a property that has no attribute by now throws a
        // NullPointerException instead of returning a partial schema. The three LayoutEntity
        // attributes are not declared in this method, so they must already exist in the builder.
        return TabGroupEntityGeneratedSchema(
            focusCounterAttr = RTfindAttribute(this, fleet.frontend.layout.LayoutEntity::focusCounter)!!.toLong(),
            parentAttr = RTfindAttribute(this, fleet.frontend.layout.LayoutEntity::parent)!!.toLong(),
            useCounterAttr = RTfindAttribute(this, fleet.frontend.layout.LayoutEntity::useCounter)!!.toLong(),
            activeAttr = RTfindAttribute(this, TabGroupEntity::active)!!.toLong(),
            historyAttr = RTfindAttribute(this, TabGroupEntity::history)!!.toLong(),
            navigationHistoryAttr = RTfindAttribute(this, TabGroupEntity::navigationHistory)!!.toLong(),
            previewAttr = RTfindAttribute(this, TabGroupEntity::preview)!!.toLong(),
            tabsOrderAttr = RTfindAttribute(this, TabGroupEntity::tabsOrder)!!.toLong()
        )
    }
}
