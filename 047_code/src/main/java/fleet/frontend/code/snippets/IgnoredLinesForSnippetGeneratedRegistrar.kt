/*
 * Registers the IgnoredLinesForSnippet entity schema with rhizomedb. It declares LegacyEntity,
 * IgnoredLinesForTrimProvider and IgnoredLinesForSnippet as supertypes on the schema builder, then
 * returns the generated schema object as the factory.
 */
package fleet.frontend.code.snippets

import com.jetbrains.rhizomedb.LegacyEntity
import com.jetbrains.rhizomedb.impl.EntityFactory
import com.jetbrains.rhizomedb.impl.RTsuperclass
import com.jetbrains.rhizomedb.impl.SchemaBuilder
import com.jetbrains.rhizomedb.impl.SchemaRegistrar

import fleet.plugins.misc.frontend.editor.actions.IgnoredLinesForTrimProvider

public object IgnoredLinesForSnippetGeneratedRegistrar : SchemaRegistrar {
  public override fun SchemaBuilder.registerSchema(): EntityFactory {
    RTsuperclass(LegacyEntity::class)
    RTsuperclass(IgnoredLinesForTrimProvider::class)
    RTsuperclass(IgnoredLinesForSnippet::class)
    // The supertype declarations run before the factory is returned, so they are recorded on this
    // builder.
    return IgnoredLinesForSnippetGeneratedSchema()
  }
}
