/*
 * Registers the WindowRootLayoutEntity schema with a SchemaBuilder. It records the type's
 * superclasses and attaches its own and inherited LayoutEntity properties to attributes that
 * already exist. It then declares the overlayOrder and window attributes under fully qualified
 * string names. Finally it returns a factory that holds all five resolved attribute ids as Long
 * values.
 */
package fleet.frontend.layout

import com.jetbrains.rhizomedb.LegacyEntity
import com.jetbrains.rhizomedb.RetractableEntity
import com.jetbrains.rhizomedb.impl.EntityFactory
import com.jetbrains.rhizomedb.impl.RTaddPropertyToAttribute
import com.jetbrains.rhizomedb.impl.RTdeclareAttribute
import com.jetbrains.rhizomedb.impl.RTfindAttribute
import com.jetbrains.rhizomedb.impl.RTSchemaConstructor
import com.jetbrains.rhizomedb.impl.RTsuperclass
import com.jetbrains.rhizomedb.impl.SchemaBuilder
import com.jetbrains.rhizomedb.impl.SchemaRegistrar

object WindowRootLayoutEntityGeneratedRegistrar : SchemaRegistrar {
    override fun SchemaBuilder.registerSchema(): EntityFactory {
        // Superclasses are recorded before any attribute work, ending with WindowRootLayoutEntity
        // itself.
        RTsuperclass(ActionOwnerEntity::class)
        RTsuperclass(RetractableEntity::class)
        RTsuperclass(LegacyEntity::class)
        RTsuperclass(LayoutEntity::class)
        RTsuperclass(WindowRootLayoutEntity::class)
        // Each lookup yields null when no attribute exists yet, so a property is attached only to
        // an attribute that was found; parent, focusCounter and useCounter are found through the
        // LayoutEntity properties but attached to the WindowRootLayoutEntity ones.
        RTfindAttribute(WindowRootLayoutEntity::overlayOrder)?.let { RTaddPropertyToAttribute(it, WindowRootLayoutEntity::overlayOrder) }
        RTfindAttribute(WindowRootLayoutEntity::window)?.let { RTaddPropertyToAttribute(it, WindowRootLayoutEntity::window) }
        RTfindAttribute(LayoutEntity::parent)?.let { RTaddPropertyToAttribute(it, WindowRootLayoutEntity::parent) }
        RTfindAttribute(LayoutEntity::focusCounter)?.let { RTaddPropertyToAttribute(it, WindowRootLayoutEntity::focusCounter) }
        RTfindAttribute(LayoutEntity::useCounter)?.let { RTaddPropertyToAttribute(it, WindowRootLayoutEntity::useCounter) }
        // The two declarations differ only in their RTSchemaConstructor flags: overlayOrder sets
        // just the seventh, window sets the second, fifth, sixth and seventh.
        RTdeclareAttribute(
            WindowRootLayoutEntity::overlayOrder,
            "fleet.frontend.layout.WindowRootLayoutEntity/overlayOrder",
            RTSchemaConstructor(
                false,
                false,
                false,
                false,
                false,
                false,
                true,
                false
            )
        )
        RTdeclareAttribute(
            WindowRootLayoutEntity::window,
            "fleet.frontend.layout.WindowRootLayoutEntity/window",
            RTSchemaConstructor(
                false,
                true,
                false,
                false,
                true,
                true,
                true,
                false
            )
        )
        // This comes after the declarations so that overlayOrder and window can be found; each !!
        // throws a NullPointerException if an attribute is still unregistered, and each id is
        // converted to Long.
        return WindowRootLayoutEntityGeneratedSchema(focusCounterAttr = RTfindAttribute(LayoutEntity::focusCounter)!!.toLong(), parentAttr = RTfindAttribute(LayoutEntity::parent)!!.toLong(), useCounterAttr = RTfindAttribute(LayoutEntity::useCounter)!!.toLong(), overlayOrderAttr = RTfindAttribute(WindowRootLayoutEntity::overlayOrder)!!.toLong(), windowAttr = RTfindAttribute(WindowRootLayoutEntity::window)!!.toLong())
    }
}
