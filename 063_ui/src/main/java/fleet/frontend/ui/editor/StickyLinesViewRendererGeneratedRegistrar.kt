/*
 * Registers the StickyLinesViewRenderer schema by declaring its supertypes and returning the
 * factory that creates its entities.
 */
package fleet.frontend.ui.editor

import com.jetbrains.rhizomedb.LegacyEntity
import com.jetbrains.rhizomedb.impl.EntityFactory
import com.jetbrains.rhizomedb.impl.RTsuperclass
import com.jetbrains.rhizomedb.impl.SchemaBuilder
import com.jetbrains.rhizomedb.impl.SchemaRegistrar

object StickyLinesViewRendererGeneratedRegistrar : SchemaRegistrar {
  override fun SchemaBuilder.registerSchema(): EntityFactory {
    // Both supertypes are declared on the builder before the factory is returned.
    RTsuperclass(LegacyEntity::class)
    RTsuperclass(StickyLinesViewRenderer::class)
    return StickyLinesViewRendererGeneratedSchema()
  }
}
