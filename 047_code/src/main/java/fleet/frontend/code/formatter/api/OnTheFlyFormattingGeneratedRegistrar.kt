/*
 * Builds the schema for OnTheFlyFormatting. It declares LegacyEntity, EditorTypingHook and
 * OnTheFlyFormatting as supertypes, then binds OnTheFlyFormatting::priority to EditorTypingHook's
 * existing priority attribute, so both properties share one stored value. It returns a schema that
 * holds that attribute.
 */
package fleet.frontend.code.formatter.api

import com.jetbrains.rhizomedb.LegacyEntity
import com.jetbrains.rhizomedb.impl.EntityFactory
import com.jetbrains.rhizomedb.impl.RTaddPropertyToAttribute
import com.jetbrains.rhizomedb.impl.RTfindAttribute
import com.jetbrains.rhizomedb.impl.RTsuperclass
import com.jetbrains.rhizomedb.impl.SchemaBuilder
import com.jetbrains.rhizomedb.impl.SchemaRegistrar

import fleet.frontend.editor.actions.EditorTypingHook

object OnTheFlyFormattingGeneratedRegistrar : SchemaRegistrar {
  override fun SchemaBuilder.registerSchema(): EntityFactory {
    RTsuperclass(LegacyEntity::class)
    RTsuperclass(EditorTypingHook::class)

    RTsuperclass(OnTheFlyFormatting::class)

    // If the attribute is missing, the binding is skipped here, but the next line then throws.
    RTfindAttribute(EditorTypingHook::priority)?.let {
      RTaddPropertyToAttribute(it, OnTheFlyFormatting::priority)
    }

    // The `!!` fails with NullPointerException if EditorTypingHook has no priority attribute
    // registered.
    return OnTheFlyFormattingGeneratedSchema(priorityAttr = RTfindAttribute(EditorTypingHook::priority)!!)
  }
}
