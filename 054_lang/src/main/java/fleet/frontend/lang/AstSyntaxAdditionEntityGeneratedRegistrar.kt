/*
 * Registers the schema for the AST syntax addition entity. It declares the entity's supertypes,
 * binds the inherited documentSyntax attribute to the AstSyntaxAdditionEntity property, and
 * returns a schema factory carrying that attribute's id.
 */
package fleet.frontend.lang

import com.jetbrains.rhizomedb.LegacyEntity
import com.jetbrains.rhizomedb.impl.EntityFactory
import com.jetbrains.rhizomedb.impl.RTaddPropertyToAttribute
import com.jetbrains.rhizomedb.impl.RTfindAttribute
import com.jetbrains.rhizomedb.impl.RTsuperclass
import com.jetbrains.rhizomedb.impl.SchemaBuilder
import com.jetbrains.rhizomedb.impl.SchemaRegistrar

object AstSyntaxAdditionEntityGeneratedRegistrar : SchemaRegistrar {
  override fun SchemaBuilder.registerSchema(): EntityFactory {
    RTsuperclass(this, LegacyEntity::class)
    RTsuperclass(this, SyntaxAdditionEntity::class)
    RTsuperclass(this, AstSyntaxAdditionEntity::class)
    RTfindAttribute(this, SyntaxAdditionEntity::documentSyntax)?.let {
      RTaddPropertyToAttribute(this, it, AstSyntaxAdditionEntity::documentSyntax)
    }
    // The non-null assertion throws if the documentSyntax attribute cannot be found, whereas the
    // binding above is simply skipped in that case.
    return AstSyntaxAdditionEntityGeneratedSchema(
        RTfindAttribute(this, SyntaxAdditionEntity::documentSyntax)!!,
    )
  }
}
