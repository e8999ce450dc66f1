/*
 * Registers the dialog entity schema with a SchemaBuilder and returns the factory that builds
 * entity objects for it. It first names the superclass entity types. It then links properties to
 * attributes that can already be found, and declares the five DialogEntity attributes under their
 * string names. Finally it looks up all eight attribute ids and packs them into a
 * DialogEntityGeneratedSchema.
 */
package fleet.frontend.layout

import com.jetbrains.rhizomedb.LegacyEntity
import com.jetbrains.rhizomedb.RetractableEntity
import com.jetbrains.rhizomedb.impl.EntityFactory
import com.jetbrains.rhizomedb.impl.RTSchemaConstructor
import com.jetbrains.rhizomedb.impl.RTaddPropertyToAttribute
import com.jetbrains.rhizomedb.impl.RTdeclareAttribute
import com.jetbrains.rhizomedb.impl.RTfindAttribute
import com.jetbrains.rhizomedb.impl.RTsuperclass
import com.jetbrains.rhizomedb.impl.SchemaBuilder
import com.jetbrains.rhizomedb.impl.SchemaRegistrar

object DialogEntityGeneratedRegistrar : SchemaRegistrar {
  public override fun SchemaBuilder.registerSchema(): EntityFactory {
    RTsuperclass(ActionOwnerEntity::class)
    RTsuperclass(RetractableEntity::class)
    RTsuperclass(LegacyEntity::class)
    RTsuperclass(LayoutEntity::class)
    RTsuperclass(DialogEntity::class)
    // Each ?.let links the property only when the lookup returns an id; if nothing is found, the
    // link is skipped quietly and no attribute is created.
    RTfindAttribute(DialogEntity<*>::key)?.let { attrId -> RTaddPropertyToAttribute(attrId, DialogEntity<*>::key) }
    RTfindAttribute(DialogEntity<*>::defaultAction)?.let { attrId -> RTaddPropertyToAttribute(attrId, DialogEntity<*>::defaultAction) }
    RTfindAttribute(DialogEntity<*>::closeOn)?.let { attrId -> RTaddPropertyToAttribute(attrId, DialogEntity<*>::closeOn) }
    RTfindAttribute(DialogEntity<*>::focusPolicy)?.let { attrId -> RTaddPropertyToAttribute(attrId, DialogEntity<*>::focusPolicy) }
    RTfindAttribute(DialogEntity<*>::userEntity)?.let { attrId -> RTaddPropertyToAttribute(attrId, DialogEntity<*>::userEntity) }
    // parent, focusCounter and useCounter are never declared here: the DialogEntity properties are
    // attached to the existing LayoutEntity attributes.
    RTfindAttribute(LayoutEntity::parent)?.let { attrId -> RTaddPropertyToAttribute(attrId, DialogEntity<*>::parent) }
    RTfindAttribute(LayoutEntity::focusCounter)?.let { attrId -> RTaddPropertyToAttribute(attrId, DialogEntity<*>::focusCounter) }
    RTfindAttribute(LayoutEntity::useCounter)?.let { attrId -> RTaddPropertyToAttribute(attrId, DialogEntity<*>::useCounter) }
    // The eight RTSchemaConstructor flags differ per attribute. defaultAction sets none, closeOn
    // and focusPolicy set only the seventh, key adds the third, and userEntity sets the second,
    // fifth, sixth and seventh.
    RTdeclareAttribute(DialogEntity<*>::closeOn, "fleet.frontend.layout.DialogEntity/closeOn", RTSchemaConstructor(false, false, false, false, false, false, true, false))
    RTdeclareAttribute(DialogEntity<*>::defaultAction, "fleet.frontend.layout.DialogEntity/defaultAction", RTSchemaConstructor(false, false, false, false, false, false, false, false))
    RTdeclareAttribute(DialogEntity<*>::focusPolicy, "fleet.frontend.layout.DialogEntity/focusPolicy", RTSchemaConstructor(false, false, false, false, false, false, true, false))
    RTdeclareAttribute(DialogEntity<*>::key, "fleet.frontend.layout.DialogEntity/key", RTSchemaConstructor(false, false, true, false, false, false, true, false))
    RTdeclareAttribute(DialogEntity<*>::userEntity, "fleet.frontend.layout.DialogEntity/userEntity", RTSchemaConstructor(false, true, false, false, true, true, true, false))
    // Each !! throws if an attribute still cannot be found, so all eight must resolve by now. The
    // ids are converted to Long and passed in the exact order of the schema constructor's
    // parameters; a swap would make accessors read the wrong attribute.
    return DialogEntityGeneratedSchema(RTfindAttribute(LayoutEntity::focusCounter)!!.toLong(), RTfindAttribute(LayoutEntity::parent)!!.toLong(), RTfindAttribute(LayoutEntity::useCounter)!!.toLong(), RTfindAttribute(DialogEntity<*>::closeOn)!!.toLong(), RTfindAttribute(DialogEntity<*>::defaultAction)!!.toLong(), RTfindAttribute(DialogEntity<*>::focusPolicy)!!.toLong(), RTfindAttribute(DialogEntity<*>::key)!!.toLong(), RTfindAttribute(DialogEntity<*>::userEntity)!!.toLong())
  }
}
