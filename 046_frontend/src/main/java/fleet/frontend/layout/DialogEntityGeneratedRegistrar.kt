/*
 * Builds the DialogEntity schema on a SchemaBuilder and returns an entity factory for it. The
 * steps run in a fixed order. First the supertypes are recorded. Next, DialogEntity properties are
 * attached to attributes that lookups already find. Then DialogEntity's own three attributes are
 * declared under qualified string names. Last, six attribute ids are collected into the generated
 * schema object, and those final lookups use !!, so every attribute must be findable by then.
 */
package fleet.frontend.layout

import com.jetbrains.rhizomedb.LegacyEntity
import com.jetbrains.rhizomedb.RetractableEntity
import com.jetbrains.rhizomedb.impl.EntityFactory
import com.jetbrains.rhizomedb.impl.RTSchemaConstructor
import com.jetbrains.rhizomedb.impl.RTaddPropertyToAttribute
import com.jetbrains.rhizomedb.impl.RTdeclareAttribute_fnNvajE
import com.jetbrains.rhizomedb.impl.RTfindAttribute
import com.jetbrains.rhizomedb.impl.RTsuperclass
import com.jetbrains.rhizomedb.impl.SchemaBuilder
import com.jetbrains.rhizomedb.impl.SchemaRegistrar

// ── Generated schema registrar ──
// Registers the DialogEntity schema and returns its entity factory
object DialogEntityGeneratedRegistrar : SchemaRegistrar {
    /**
     * Runs with the SchemaBuilder as receiver, and that receiver is passed as this to every RT
     * call below.
     */
    override fun SchemaBuilder.registerSchema(): EntityFactory {
        // Records each supertype with the builder, ending with DialogEntity itself.
        RTsuperclass(this, LegacyEntity::class)
        RTsuperclass(this, ActionOwnerEntity::class)
        RTsuperclass(this, RetractableEntity::class)
        RTsuperclass(this, LegacyEntity::class)
        RTsuperclass(this, LayoutEntity::class)
        RTsuperclass(this, DialogEntity::class)
        // declare aspect parents
        run {
            // Attaches the property only when a lookup already returns an attribute; on null
            // nothing is attached here, and the declarations further down supply the DialogEntity
            // attributes.
            val aspect0 = RTfindAttribute(this, DialogEntity::defaultAction)
            if (aspect0 != null) {
                RTaddPropertyToAttribute(this, aspect0, DialogEntity::defaultAction)
            }
        }
        run {
            val aspect1 = RTfindAttribute(this, DialogEntity::closeOn)
            if (aspect1 != null) {
                RTaddPropertyToAttribute(this, aspect1, DialogEntity::closeOn)
            }
        }
        run {
            val aspect2 = RTfindAttribute(this, DialogEntity::focusPolicy)
            if (aspect2 != null) {
                RTaddPropertyToAttribute(this, aspect2, DialogEntity::focusPolicy)
            }
        }
        run {
            // The lookup uses the LayoutEntity property but attaches the DialogEntity override,
            // tying the subclass property to the attribute found for LayoutEntity.
            val aspect3 = RTfindAttribute(this, LayoutEntity::parent)
            if (aspect3 != null) {
                RTaddPropertyToAttribute(this, aspect3, DialogEntity::parent)
            }
        }
        run {
            val aspect4 = RTfindAttribute(this, LayoutEntity::focusCounter)
            if (aspect4 != null) {
                RTaddPropertyToAttribute(this, aspect4, DialogEntity::focusCounter)
            }
        }
        run {
            val aspect5 = RTfindAttribute(this, LayoutEntity::useCounter)
            if (aspect5 != null) {
                RTaddPropertyToAttribute(this, aspect5, DialogEntity::useCounter)
            }
        }
        // declare attributes
        RTdeclareAttribute_fnNvajE(this, DialogEntity::closeOn, "fleet.frontend.layout.DialogEntity/closeOn", RTSchemaConstructor(false, false, false, false, false, false, true, false))
        RTdeclareAttribute_fnNvajE(this, DialogEntity::defaultAction, "fleet.frontend.layout.DialogEntity/defaultAction", RTSchemaConstructor(false, false, false, false, false, false, false, false))
        RTdeclareAttribute_fnNvajE(this, DialogEntity::focusPolicy, "fleet.frontend.layout.DialogEntity/focusPolicy", RTSchemaConstructor(false, false, false, false, false, false, true, false))
        // Takes the three LayoutEntity ids first, then the three DialogEntity ids. Each !! throws
        // NullPointerException on a null lookup, so parent, focusCounter and useCounter must
        // already exist.
        return DialogEntityGeneratedSchema(
            RTfindAttribute(this, LayoutEntity::focusCounter)!!,
            RTfindAttribute(this, LayoutEntity::parent)!!,
            RTfindAttribute(this, LayoutEntity::useCounter)!!,
            RTfindAttribute(this, DialogEntity::closeOn)!!,
            RTfindAttribute(this, DialogEntity::defaultAction)!!,
            RTfindAttribute(this, DialogEntity::focusPolicy)!!,
        )
    }
}
