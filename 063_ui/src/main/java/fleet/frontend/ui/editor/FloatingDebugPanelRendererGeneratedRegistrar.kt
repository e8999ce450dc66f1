/*
 * Registers the FloatingDebugPanelRenderer schema: it declares the runtime supertypes first, then
 * returns the factory that creates the entity instances.
 */
package fleet.frontend.ui.editor

import com.jetbrains.rhizomedb.LegacyEntity
import com.jetbrains.rhizomedb.impl.EntityFactory
import com.jetbrains.rhizomedb.impl.RTsuperclass
import com.jetbrains.rhizomedb.impl.SchemaBuilder
import com.jetbrains.rhizomedb.impl.SchemaRegistrar

// -- Schema Registration ------------------------------------------------------

internal object FloatingDebugPanelRendererGeneratedRegistrar : SchemaRegistrar {
  override fun SchemaBuilder.registerSchema(): EntityFactory {
    // Records LegacyEntity and FloatingDebugPanelRenderer as runtime supertypes of this entity
    // type.
    RTsuperclass(LegacyEntity::class)
    RTsuperclass(FloatingDebugPanelRenderer::class)
    return FloatingDebugPanelRendererGeneratedSchema()
  }
}
