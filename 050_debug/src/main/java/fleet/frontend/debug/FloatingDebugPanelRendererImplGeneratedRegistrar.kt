/*
 * Registers the schema for FloatingDebugPanelRendererImpl. It declares its runtime superclasses
 * and then returns the factory that creates its entities.
 */
package fleet.frontend.debug

import com.jetbrains.rhizomedb.LegacyEntity
import com.jetbrains.rhizomedb.impl.EntityFactory
import com.jetbrains.rhizomedb.impl.RTsuperclass
import com.jetbrains.rhizomedb.impl.SchemaBuilder
import com.jetbrains.rhizomedb.impl.SchemaRegistrar

import fleet.frontend.ui.editor.FloatingDebugPanelRenderer

object FloatingDebugPanelRendererImplGeneratedRegistrar :
    SchemaRegistrar {
    override fun SchemaBuilder.registerSchema(): EntityFactory {
        // The supertypes are declared in order: LegacyEntity, then the FloatingDebugPanelRenderer
        // interface, then the Impl type itself. After that the schema factory is returned.
        RTsuperclass(LegacyEntity::class)
        RTsuperclass(FloatingDebugPanelRenderer::class)
        RTsuperclass(FloatingDebugPanelRendererImpl::class)
        return FloatingDebugPanelRendererImplGeneratedSchema()
    }
}
