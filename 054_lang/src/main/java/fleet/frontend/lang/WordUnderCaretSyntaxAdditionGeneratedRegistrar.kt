package fleet.frontend.lang

import com.jetbrains.rhizomedb.LegacyEntity
import com.jetbrains.rhizomedb.impl.EntityFactory
import com.jetbrains.rhizomedb.impl.RTaddPropertyToAttribute
import com.jetbrains.rhizomedb.impl.RTfindAttribute
import com.jetbrains.rhizomedb.impl.RTsuperclass
import com.jetbrains.rhizomedb.impl.SchemaBuilder
import com.jetbrains.rhizomedb.impl.SchemaRegistrar

object WordUnderCaretSyntaxAdditionGeneratedRegistrar : SchemaRegistrar {
  override fun SchemaBuilder.registerSchema(): EntityFactory {
    RTsuperclass(this, LegacyEntity::class)
    RTsuperclass(this, SyntaxAdditionEntity::class)
    RTsuperclass(this, WordUnderCaretSyntaxAddition::class)
    // Binds this interface's property to the inherited attribute so both names read the same
    // stored value.
    RTfindAttribute(this, SyntaxAdditionEntity::documentSyntax)?.let {
      RTaddPropertyToAttribute(this, it, WordUnderCaretSyntaxAddition::documentSyntax)
    }
    // The attribute must exist once the superclasses are registered; the non-null assertion fails
    // registration otherwise.
    return WordUnderCaretSyntaxAdditionGeneratedSchema(RTfindAttribute(this, SyntaxAdditionEntity::documentSyntax)!!.toLong())
  }
}
