/*
 * Registers SaveHooksEntity with a SchemaBuilder: names its superclasses, ties priority to an
 * attribute, and returns SaveHooksEntityGeneratedSchema holding that attribute's id as a Long.
 */
package fleet.frontend.editor.actions

import com.jetbrains.rhizomedb.LegacyEntity
import com.jetbrains.rhizomedb.impl.EntityFactory
import com.jetbrains.rhizomedb.impl.RTSchemaConstructor
import com.jetbrains.rhizomedb.impl.RTaddPropertyToAttribute
import com.jetbrains.rhizomedb.impl.RTdeclareAttribute
import com.jetbrains.rhizomedb.impl.RTfindAttribute
import com.jetbrains.rhizomedb.impl.RTsuperclass
import com.jetbrains.rhizomedb.impl.SchemaBuilder
import com.jetbrains.rhizomedb.impl.SchemaRegistrar

object SaveHooksEntityGeneratedRegistrar : SchemaRegistrar {
  override fun SchemaBuilder.registerSchema(): EntityFactory {
    RTsuperclass(this, LegacyEntity::class)
    RTsuperclass(this, SaveHooksEntity::class)
    // If the builder already has a priority attribute, the property is attached to it as well.
    val attribute = RTfindAttribute(this, SaveHooksEntity::priority)
    if (attribute != null) {
      RTaddPropertyToAttribute(this, attribute, SaveHooksEntity::priority)
    }
    RTdeclareAttribute(this, SaveHooksEntity::priority, "fleet.frontend.editor.actions.SaveHooksEntity/priority", RTSchemaConstructor(false, false, false, false, false, false, true, false))
    // Looked up again after the declaration above; the !! throws if none is found.
    return SaveHooksEntityGeneratedSchema(RTfindAttribute(this, SaveHooksEntity::priority)!!.toLong())
  }
}
