/*
 * Registers the LayoutEntity schema on a SchemaBuilder and returns a LayoutEntityGeneratedSchema
 * holding the ids of the attributes focusCounter, parent and useCounter. It records the
 * supertypes, links attributes the builder already knows to their properties, and declares all
 * three attributes under fully qualified names. Every step uses the same builder as receiver, and
 * the final lookups rely on the declarations having already run.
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

object LayoutEntityGeneratedRegistrar : SchemaRegistrar {
    override fun SchemaBuilder.registerSchema(): EntityFactory {
        RTsuperclass(this, LegacyEntity::class)
        RTsuperclass(this, ActionOwnerEntity::class)
        RTsuperclass(this, RetractableEntity::class)
        RTsuperclass(this, LegacyEntity::class)
        RTsuperclass(this, LayoutEntity::class)
        
        // These lookups run before the declarations below, so a property is attached only if the
        // builder already knows its attribute. A null result skips that step.
        val parentDBKey = RTfindAttribute(this, LayoutEntity::parent)
        if(null != parentDBKey) RTaddPropertyToAttribute(this, parentDBKey, LayoutEntity::parent)
        val focusCounterDBKey = RTfindAttribute(this, LayoutEntity::focusCounter)
        if(null != focusCounterDBKey) RTaddPropertyToAttribute(this, focusCounterDBKey, LayoutEntity::focusCounter)
        val useCounterDBKey = RTfindAttribute(this, LayoutEntity::useCounter)
        if(null != useCounterDBKey) RTaddPropertyToAttribute(this, useCounterDBKey, LayoutEntity::useCounter)
        RTdeclareAttribute_fnNvajE(this, LayoutEntity::focusCounter, "fleet.frontend.layout.LayoutEntity/focusCounter", RTSchemaConstructor(
false, 
false, 
false, 
false, 
false, 
false, 
false, 
false, 
))
        // The flags match those of focusCounter and useCounter except the second, which is true
        // only for parent.
        RTdeclareAttribute_fnNvajE(this, LayoutEntity::parent, "fleet.frontend.layout.LayoutEntity/parent", RTSchemaConstructor(
false, 
true, 
false, 
false, 
false, 
false, 
false, 
false, 
))
        RTdeclareAttribute_fnNvajE(this, LayoutEntity::useCounter, "fleet.frontend.layout.LayoutEntity/useCounter", RTSchemaConstructor(
false, 
false, 
false, 
false, 
false, 
false, 
false, 
false, 
))
        
        // All three attributes have been declared by this point, so each lookup is asserted with
        // !!, which throws NullPointerException if one is missing. Each id is converted with
        // toLong before being stored in the schema.
        return LayoutEntityGeneratedSchema( 
        focusCounterAttr = (RTfindAttribute(this, LayoutEntity::focusCounter))!!.toLong(),
        parentAttr = (RTfindAttribute(this, LayoutEntity::parent))!!.toLong(),
        useCounterAttr = (RTfindAttribute(this, LayoutEntity::useCounter))!!.toLong())
    }
}
