/*
 * Registers the schema for DocumentSyntaxEntity. It declares the entity's supertypes and links the
 * ast, syntaxKey and document properties to any matching attributes the builder already knows. It
 * then declares the ast and syntaxKey attributes under their qualified names. Finally it returns a
 * schema object holding the three attribute handles that the entity implementation reads and
 * writes through.
 */
package fleet.frontend.lang

import com.jetbrains.rhizomedb.LegacyEntity
import com.jetbrains.rhizomedb.impl.EntityFactory
import com.jetbrains.rhizomedb.impl.RTSchemaConstructor
import com.jetbrains.rhizomedb.impl.RTaddPropertyToAttribute
import com.jetbrains.rhizomedb.impl.RTdeclareAttribute
import com.jetbrains.rhizomedb.impl.RTfindAttribute
import com.jetbrains.rhizomedb.impl.RTsuperclass
import com.jetbrains.rhizomedb.impl.SchemaBuilder
import com.jetbrains.rhizomedb.impl.SchemaRegistrar

import fleet.common.document.DocumentComponentEntity

object DocumentSyntaxEntityGeneratedRegistrar: SchemaRegistrar {
      override fun SchemaBuilder.registerSchema(): EntityFactory {
            RTsuperclass(this, LegacyEntity::class)
            RTsuperclass(this, DocumentComponentEntity::class)
            RTsuperclass(this, DocumentSyntaxEntity::class)
            // RTfindAttribute can return null; the property is then attached only where the
            // attribute is present.
            val newAstAttr = 
            RTfindAttribute<Any?, Any?>(this, DocumentSyntaxEntity::ast)
            if (newAstAttr != null) {
                RTaddPropertyToAttribute(
                    this,
                    newAstAttr,
                    DocumentSyntaxEntity::ast
                )
            }
            val newSyntaxKeyAttr = 
            RTfindAttribute<Any?, Any?>(this, DocumentSyntaxEntity::syntaxKey)
            if (newSyntaxKeyAttr != null) {
                RTaddPropertyToAttribute(
                    this,
                    newSyntaxKeyAttr,
                    DocumentSyntaxEntity::syntaxKey
                )
            }
            // document is looked up through the generic DocumentComponentEntity property but
            // attached under DocumentSyntaxEntity's override, so both property references map to
            // one attribute.
            val newDocumentAttr = 
            RTfindAttribute<Any?, Any?>(this, DocumentComponentEntity<*>::document)
            if (newDocumentAttr != null) {
                RTaddPropertyToAttribute(
                    this,
                    newDocumentAttr,
                    DocumentSyntaxEntity::document
                )
            }
            
            // ast and syntaxKey get the same eight flags; document is not declared here, only
            // looked up.
            RTdeclareAttribute(
                this,
                DocumentSyntaxEntity::ast,
                "fleet.frontend.lang.DocumentSyntaxEntity/ast",
                RTSchemaConstructor(
                    false,
                    false,
                    false,
                    false,
                    false,
                    false,
                    true,
                    false
                )
            )
            
            RTdeclareAttribute(
                this,
                DocumentSyntaxEntity::syntaxKey,
                "fleet.frontend.lang.DocumentSyntaxEntity/syntaxKey",
                RTSchemaConstructor(
                    false,
                    false,
                    false,
                    false,
                    false,
                    false,
                    true,
                    false
                )
            )
            // The !! assertions require all three attributes to exist once the declarations above
            // have run; a missing one throws a NullPointerException during registration.
            return DocumentSyntaxEntityGeneratedSchema(
              RTfindAttribute<Any?, Any?>(this, DocumentComponentEntity<*>::document)!!,
              RTfindAttribute<Any?, Any?>(this, DocumentSyntaxEntity::ast)!!,
              RTfindAttribute<Any?, Any?>(this, DocumentSyntaxEntity::syntaxKey)!!
            )
      }
}
