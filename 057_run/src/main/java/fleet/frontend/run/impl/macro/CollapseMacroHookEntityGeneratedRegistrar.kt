/*
 * Registers the database schema for the collapse macro hook entity. It declares the supertypes,
 * ties the hook's priority property to the save hook's existing priority attribute, and returns a
 * schema that holds that attribute's id.
 */
package fleet.frontend.run.impl.macro

import com.jetbrains.rhizomedb.LegacyEntity
import com.jetbrains.rhizomedb.impl.EntityFactory
import com.jetbrains.rhizomedb.impl.RTaddPropertyToAttribute
import com.jetbrains.rhizomedb.impl.RTfindAttribute
import com.jetbrains.rhizomedb.impl.RTsuperclass
import com.jetbrains.rhizomedb.impl.SchemaBuilder
import com.jetbrains.rhizomedb.impl.SchemaRegistrar

import fleet.frontend.editor.actions.SaveHooksEntity

object CollapseMacroHookEntityGeneratedRegistrar : SchemaRegistrar {
  override fun SchemaBuilder.registerSchema(): EntityFactory {
    RTsuperclass(LegacyEntity::class)
    RTsuperclass(SaveHooksEntity::class)
    RTsuperclass(CollapseMacroHookEntity::class)
    // When the save hook priority attribute is found, the subtype's priority property is attached
    // to it, so both properties share one stored attribute.
    RTfindAttribute(SaveHooksEntity::priority)?.let {
      RTaddPropertyToAttribute(it, CollapseMacroHookEntity::priority)
    }

    val priorityAttr = RTfindAttribute(SaveHooksEntity::priority)
    // The attribute is looked up again and must exist at this point; if it is missing, !! throws a
    // NullPointerException.
    return CollapseMacroHookEntityGeneratedSchema(priorityAttr!!.toLong())
  }
}
