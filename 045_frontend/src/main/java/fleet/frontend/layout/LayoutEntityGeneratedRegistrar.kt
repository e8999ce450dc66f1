/*
 * Registers the LayoutEntity schema with the database schema builder and returns the factory that
 * creates its entities. Steps run in a set order. First the supertypes are recorded. Next, each
 * property is linked to a matching attribute if one already exists. Then all three attributes are
 * declared under fully qualified names. Finally their ids are looked up and handed to
 * LayoutEntityGeneratedSchema.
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

public object LayoutEntityGeneratedRegistrar : SchemaRegistrar {
    public override fun SchemaBuilder.registerSchema(): EntityFactory {
      RTsuperclass(this, ActionOwnerEntity::class)
      RTsuperclass(this, RetractableEntity::class)
      RTsuperclass(this, LegacyEntity::class)
      RTsuperclass(this, LayoutEntity::class)
      // If RTfindAttribute returns null, nothing is linked here and the property relies on the
      // declaration below.
      RTfindAttribute(this, LayoutEntity::parent)?.let {
        RTaddPropertyToAttribute(this, it, LayoutEntity::parent)
      }
      RTfindAttribute(this, LayoutEntity::focusCounter)?.let {
        RTaddPropertyToAttribute(this, it, LayoutEntity::focusCounter)
      }
      RTfindAttribute(this, LayoutEntity::useCounter)?.let {
        RTaddPropertyToAttribute(this, it, LayoutEntity::useCounter)
      }
      RTdeclareAttribute(this, LayoutEntity::focusCounter, "fleet.frontend.layout.LayoutEntity/focusCounter", RTSchemaConstructor(
              false,
              false,
              false,
              false,
              false,
              false,
              false,
              false
      ))
      // Of the three declarations, only this one sets the second flag.
      RTdeclareAttribute(this, LayoutEntity::parent, "fleet.frontend.layout.LayoutEntity/parent", RTSchemaConstructor(
              false,
              true,
              false,
              false,
              false,
              false,
              false,
              false
      ))
      RTdeclareAttribute(this, LayoutEntity::useCounter, "fleet.frontend.layout.LayoutEntity/useCounter", RTSchemaConstructor(
              false,
              false,
              false,
              false,
              false,
              false,
              false,
              false
      ))
      // The non-null assertions rely on the declarations above. Ids are passed by position as
      // focusCounter, parent, useCounter, matching the schema constructor. Reordering either side
      // would swap attributes.
      return LayoutEntityGeneratedSchema(RTfindAttribute(this, LayoutEntity::focusCounter)!!.toLong(), RTfindAttribute(this, LayoutEntity::parent)!!.toLong(), RTfindAttribute(this, LayoutEntity::useCounter)!!.toLong())
    }
  }
