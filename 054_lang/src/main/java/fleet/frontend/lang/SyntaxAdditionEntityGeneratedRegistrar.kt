/*
 * Registers the syntax addition entity type with a schema builder. It records the supertypes,
 * links and declares the documentSyntax attribute, then returns a schema that holds that
 * attribute's id. The declaration must come before the final lookup, which would otherwise find
 * nothing.
 */
package fleet.frontend.lang

import com.jetbrains.rhizomedb.LegacyEntity
import com.jetbrains.rhizomedb.impl.EntityFactory
import com.jetbrains.rhizomedb.impl.RTSchemaConstructor
import com.jetbrains.rhizomedb.impl.RTaddPropertyToAttribute
import com.jetbrains.rhizomedb.impl.RTdeclareAttribute_fnNvajE
import com.jetbrains.rhizomedb.impl.RTfindAttribute
import com.jetbrains.rhizomedb.impl.RTsuperclass
import com.jetbrains.rhizomedb.impl.SchemaBuilder
import com.jetbrains.rhizomedb.impl.SchemaRegistrar

@GeneratedCode
object SyntaxAdditionEntityGeneratedRegistrar : SchemaRegistrar {

override fun SchemaBuilder.registerSchema(): EntityFactory {
  RTsuperclass(this, LegacyEntity::class)
  RTsuperclass(this, SyntaxAdditionEntity::class)

  // If an attribute already exists for this property, the property is attached to it; if none
  // exists, this step is skipped.
  RTfindAttribute(this, SyntaxAdditionEntity::documentSyntax)
    ?.let { RTaddPropertyToAttribute(this, it, SyntaxAdditionEntity::documentSyntax)}
  // Declares a single-valued attribute that is neither transient nor indexed.
  RTdeclareAttribute_fnNvajE(this, SyntaxAdditionEntity::documentSyntax, "fleet.frontend.lang.SyntaxAdditionEntity/documentSyntax", RTSchemaConstructor(isTransient = false,isCardinalityOne = true,isIndex = false,useHistory = false,isComponent = false,keepHistoryN = true,passOwnership = true,isProperSet = false
  ))
  // The !! relies on the declaration above, and a missing attribute would throw here.
  return SyntaxAdditionEntityGeneratedSchema(RTfindAttribute(this, SyntaxAdditionEntity::documentSyntax)!!.toLong())
}
}
