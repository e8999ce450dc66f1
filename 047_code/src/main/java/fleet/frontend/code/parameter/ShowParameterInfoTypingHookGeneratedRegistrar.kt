/*
 * Registers the schema for ShowParameterInfoTypingHook. It declares the entity's three supertypes,
 * maps the hook's priority property onto the existing EditorTypingHook priority attribute, and
 * returns a factory that keeps that attribute's id.
 */
package fleet.frontend.code.parameter

import com.jetbrains.rhizomedb.LegacyEntity
import com.jetbrains.rhizomedb.impl.EntityFactory
import com.jetbrains.rhizomedb.impl.RTaddPropertyToAttribute
import com.jetbrains.rhizomedb.impl.RTfindAttribute
import com.jetbrains.rhizomedb.impl.RTsuperclass
import com.jetbrains.rhizomedb.impl.SchemaBuilder
import com.jetbrains.rhizomedb.impl.SchemaRegistrar

import fleet.frontend.editor.actions.EditorTypingHook

public object ShowParameterInfoTypingHookGeneratedRegistrar : SchemaRegistrar  {
    public override fun SchemaBuilder.registerSchema(): EntityFactory  {

        RTsuperclass(this, LegacyEntity::class)
        RTsuperclass(this, EditorTypingHook::class)
        RTsuperclass(this, ShowParameterInfoTypingHook::class)

        RTfindAttribute(this, EditorTypingHook::priority)?.let { RTaddPropertyToAttribute(this, it, ShowParameterInfoTypingHook::priority) }
        return ShowParameterInfoTypingHookGeneratedSchema(
            RTfindAttribute(this, EditorTypingHook::priority)!!.toLong()
        )
    }
}
