/*
 * Builds the database schema for OnTheFlyFormatting by declaring it under LegacyEntity and
 * EditorTypingHook, then returns a factory bound to the priority attribute id.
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
    RTsuperclass(this, LegacyEntity::class)
    RTsuperclass(this, EditorTypingHook::class)
    run {
      RTsuperclass(this, OnTheFlyFormatting::class)
      run {
        // OnTheFlyFormatting::priority is attached to the attribute already registered for
        // EditorTypingHook::priority, so both properties share one stored value; if no such
        // attribute is found, this step is skipped.
        RTfindAttribute(this, (EditorTypingHook::priority))?.also {
          RTaddPropertyToAttribute(this, it, (OnTheFlyFormatting::priority))
        }
      }
    }

    // A missing attribute here throws through !!, and the Int id is widened to Long for the
    // schema.
    return OnTheFlyFormattingGeneratedSchema((RTfindAttribute(this, (EditorTypingHook::priority))!!).toLong())
  }
}
