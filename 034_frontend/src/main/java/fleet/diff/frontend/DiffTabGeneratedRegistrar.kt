/*
 * Registers the DiffTab entity type with a rhizomedb SchemaBuilder and returns a factory that
 * holds the resulting attribute ids. It records the superclasses first, then links each DiffTab
 * property to an attribute the builder can already find. Next it declares all eight attributes
 * under string keys, and finally looks each one up again to pass its id as a Long to
 * DiffTabGeneratedSchema. The builder is the state shared across these steps, so the final lookups
 * depend on the declarations made earlier in the same call.
 */
package fleet.diff.frontend

import com.jetbrains.rhizomedb.LegacyEntity
import com.jetbrains.rhizomedb.impl.EntityFactory
import com.jetbrains.rhizomedb.impl.SchemaBuilder
import com.jetbrains.rhizomedb.impl.SchemaRegistrar
import com.jetbrains.rhizomedb.impl.RTsuperclass
import com.jetbrains.rhizomedb.impl.RTfindAttribute
import com.jetbrains.rhizomedb.impl.RTaddPropertyToAttribute
import com.jetbrains.rhizomedb.impl.RTdeclareAttribute
import com.jetbrains.rhizomedb.impl.RTSchemaConstructor

object DiffTabGeneratedRegistrar : SchemaRegistrar {
        override fun SchemaBuilder.registerSchema(): EntityFactory {
                RTsuperclass(LegacyEntity::class)
                RTsuperclass(fleet.diff.frontend.DiffTab::class)
                // Link properties to attributes that are already known to the schema
                RTfindAttribute(fleet.diff.frontend.DiffTab::name)?.let { RTaddPropertyToAttribute(it, fleet.diff.frontend.DiffTab::name) }
                // When a lookup returns null, the ?.let skips that property and nothing is linked
                // for it here, so a missing attribute does not fail at this stage.
                RTfindAttribute(fleet.diff.frontend.DiffTab::leftSideTitle)?.let { RTaddPropertyToAttribute(it, fleet.diff.frontend.DiffTab::leftSideTitle) }
                RTfindAttribute(fleet.diff.frontend.DiffTab::rightSideTitle)?.let { RTaddPropertyToAttribute(it, fleet.diff.frontend.DiffTab::rightSideTitle) }
                RTfindAttribute(fleet.diff.frontend.DiffTab::leftEditor)?.let { RTaddPropertyToAttribute(it, fleet.diff.frontend.DiffTab::leftEditor) }
                RTfindAttribute(fleet.diff.frontend.DiffTab::rightEditor)?.let { RTaddPropertyToAttribute(it, fleet.diff.frontend.DiffTab::rightEditor) }
                RTfindAttribute(fleet.diff.frontend.DiffTab::diff)?.let { RTaddPropertyToAttribute(it, fleet.diff.frontend.DiffTab::diff) }
                RTfindAttribute(fleet.diff.frontend.DiffTab::leftMarkup)?.let { RTaddPropertyToAttribute(it, fleet.diff.frontend.DiffTab::leftMarkup) }
                RTfindAttribute(fleet.diff.frontend.DiffTab::rightMarkup)?.let { RTaddPropertyToAttribute(it, fleet.diff.frontend.DiffTab::rightMarkup) }
                // Each declaration pairs a property with a key made of the fully qualified class
                // name, a slash and the property name, plus a set of flags. diff, name and both
                // titles share one flag pattern, both editors share another, and both markups
                // share a third.
                RTdeclareAttribute(fleet.diff.frontend.DiffTab::diff, "fleet.diff.frontend.DiffTab/diff", RTSchemaConstructor(false, false, false, false, false, false, true, false))
                RTdeclareAttribute(fleet.diff.frontend.DiffTab::leftEditor, "fleet.diff.frontend.DiffTab/leftEditor", RTSchemaConstructor(false, true, false, false, true, true, true, false))
                RTdeclareAttribute(fleet.diff.frontend.DiffTab::leftMarkup, "fleet.diff.frontend.DiffTab/leftMarkup", RTSchemaConstructor(false, true, false, false, true, false, true, false))
                RTdeclareAttribute(fleet.diff.frontend.DiffTab::leftSideTitle, "fleet.diff.frontend.DiffTab/leftSideTitle", RTSchemaConstructor(false, false, false, false, false, false, true, false))
                RTdeclareAttribute(fleet.diff.frontend.DiffTab::name, "fleet.diff.frontend.DiffTab/name", RTSchemaConstructor(false, false, false, false, false, false, true, false))
                RTdeclareAttribute(fleet.diff.frontend.DiffTab::rightEditor, "fleet.diff.frontend.DiffTab/rightEditor", RTSchemaConstructor(false, true, false, false, true, true, true, false))
                RTdeclareAttribute(fleet.diff.frontend.DiffTab::rightMarkup, "fleet.diff.frontend.DiffTab/rightMarkup", RTSchemaConstructor(false, true, false, false, true, false, true, false))
                RTdeclareAttribute(fleet.diff.frontend.DiffTab::rightSideTitle, "fleet.diff.frontend.DiffTab/rightSideTitle", RTSchemaConstructor(false, false, false, false, false, false, true, false))
                // The !! lookups rely on the declarations above having run first, and they throw
                // NullPointerException if a property was never declared. The arguments are
                // positional and all Long, in alphabetical property order to match the
                // DiffTabGeneratedSchema constructor, so swapping two would still compile but
                // store ids in the wrong fields.
                return DiffTabGeneratedSchema(RTfindAttribute(fleet.diff.frontend.DiffTab::diff)!!.toLong(), RTfindAttribute(fleet.diff.frontend.DiffTab::leftEditor)!!.toLong(), RTfindAttribute(fleet.diff.frontend.DiffTab::leftMarkup)!!.toLong(), RTfindAttribute(fleet.diff.frontend.DiffTab::leftSideTitle)!!.toLong(), RTfindAttribute(fleet.diff.frontend.DiffTab::name)!!.toLong(), RTfindAttribute(fleet.diff.frontend.DiffTab::rightEditor)!!.toLong(), RTfindAttribute(fleet.diff.frontend.DiffTab::rightMarkup)!!.toLong(), RTfindAttribute(fleet.diff.frontend.DiffTab::rightSideTitle)!!.toLong())
        }
    }
