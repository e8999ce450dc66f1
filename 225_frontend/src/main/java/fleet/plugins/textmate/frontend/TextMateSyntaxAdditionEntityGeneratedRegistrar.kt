/*
 * Registers the schema for TextMateSyntaxAdditionEntity. It first declares the entity's
 * supertypes, then binds its documentSyntax property to the attribute already defined by
 * SyntaxAdditionEntity. It returns a generated schema built around that same attribute.
 */
package fleet.plugins.textmate.frontend

import com.jetbrains.rhizomedb.LegacyEntity
import com.jetbrains.rhizomedb.impl.EntityFactory
import com.jetbrains.rhizomedb.impl.SchemaBuilder
import com.jetbrains.rhizomedb.impl.SchemaRegistrar
import fleet.frontend.lang.SyntaxAdditionEntity

object TextMateSyntaxAdditionEntityGeneratedRegistrar : SchemaRegistrar {
  override fun SchemaBuilder.registerSchema(): EntityFactory {
    run {
      // The supertypes are declared before any attribute lookup, so the inherited documentSyntax
      // attribute can be found.
      com.jetbrains.rhizomedb.impl.RTsuperclass(this, LegacyEntity::class)
      com.jetbrains.rhizomedb.impl.RTsuperclass(this, SyntaxAdditionEntity::class)
      com.jetbrains.rhizomedb.impl.RTsuperclass(this, TextMateSyntaxAdditionEntity::class)

      // fleet.frontend.lang.SyntaxAdditionEntity.documentSyntax
      run {
        val integer = com.jetbrains.rhizomedb.impl.RTfindAttribute(this, SyntaxAdditionEntity::documentSyntax)
        val sourceAttribute = integer
        // If the lookup fails, nothing is linked here, but the lookup at the return then throws.
        if (sourceAttribute != null) {
          com.jetbrains.rhizomedb.impl.RTaddPropertyToAttribute(this, sourceAttribute, TextMateSyntaxAdditionEntity::documentSyntax)
        }
      }
    }
    // The attribute is looked up a second time, and a null result makes !! throw
    // NullPointerException.
    return TextMateSyntaxAdditionEntityGeneratedSchema(run {
      com.jetbrains.rhizomedb.impl.RTfindAttribute(this, SyntaxAdditionEntity::documentSyntax)
    }!!)
  }
}
