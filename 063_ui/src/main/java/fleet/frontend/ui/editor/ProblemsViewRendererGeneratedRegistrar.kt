/*
 * Registers the ProblemsViewRenderer schema with a SchemaBuilder. It declares LegacyEntity and
 * ProblemsViewRenderer as supertypes, then returns a ProblemsViewRendererGeneratedSchema as the
 * factory for its entities.
 */
package fleet.frontend.ui.editor

import com.jetbrains.rhizomedb.LegacyEntity
import com.jetbrains.rhizomedb.impl.EntityFactory
import com.jetbrains.rhizomedb.impl.RTsuperclass
import com.jetbrains.rhizomedb.impl.SchemaBuilder
import com.jetbrains.rhizomedb.impl.SchemaRegistrar

object ProblemsViewRendererGeneratedRegistrar : SchemaRegistrar {
  override fun SchemaBuilder.registerSchema(): EntityFactory {
    RTsuperclass(LegacyEntity::class)
    RTsuperclass(ProblemsViewRenderer::class)
    return ProblemsViewRendererGeneratedSchema()
  }
}
