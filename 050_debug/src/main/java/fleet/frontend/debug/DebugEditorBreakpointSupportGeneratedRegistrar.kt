/*
 * Registers the schema for DebugEditorBreakpointSupport, declaring its supertypes and returning
 * the factory that builds its entities.
 */
package fleet.frontend.debug

import com.jetbrains.rhizomedb.LegacyEntity
import com.jetbrains.rhizomedb.impl.EntityFactory
import com.jetbrains.rhizomedb.impl.RTsuperclass
import com.jetbrains.rhizomedb.impl.SchemaBuilder
import com.jetbrains.rhizomedb.impl.SchemaRegistrar
import fleet.frontend.ui.editor.EditorBreakpointSupport

object DebugEditorBreakpointSupportGeneratedRegistrar: SchemaRegistrar {
  override fun SchemaBuilder.registerSchema(): EntityFactory {
    // Supertypes are declared from the most general, LegacyEntity, down to
    // DebugEditorBreakpointSupport itself.
    RTsuperclass(LegacyEntity::class)
    RTsuperclass(EditorBreakpointSupport::class)
    RTsuperclass(DebugEditorBreakpointSupport::class)
    return DebugEditorBreakpointSupportGeneratedSchema()
  }
}
