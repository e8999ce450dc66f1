/*
 * Registers the dialog entity's schema. It records the supertypes, binds this type's properties to
 * attributes already declared on those supertypes, and declares the repositories attribute. It
 * then returns a schema object holding one attribute handle per property, and the generated
 * implementation reads and writes through that object. The early lookups skip any attribute that
 * is not found, while the final ones use !! and throw.
 */
package fleet.git.frontend

import com.jetbrains.rhizomedb.LegacyEntity
import com.jetbrains.rhizomedb.RetractableEntity
import com.jetbrains.rhizomedb.impl.EntityFactory
import com.jetbrains.rhizomedb.impl.RTSchemaConstructor
import com.jetbrains.rhizomedb.impl.RTaddPropertyToAttribute
import com.jetbrains.rhizomedb.impl.RTdeclareAttribute
import com.jetbrains.rhizomedb.impl.RTfindAttribute
import com.jetbrains.rhizomedb.impl.RTsuperclass
import com.jetbrains.rhizomedb.impl.SchemaBuilder
import com.jetbrains.rhizomedb.impl.SchemaRegistrar

import fleet.frontend.layout.ActionOwnerEntity
import fleet.frontend.layout.LayoutEntity
import fleet.frontend.layout.LegacyDialogEntity

public object GitSetUserDialogEntityGeneratedRegistrar : SchemaRegistrar {
  override fun SchemaBuilder.registerSchema(): EntityFactory {
    this.RTsuperclass(ActionOwnerEntity::class)
    this.RTsuperclass(RetractableEntity::class)
    this.RTsuperclass(LegacyEntity::class)
    this.RTsuperclass(LayoutEntity::class)
    this.RTsuperclass(LegacyDialogEntity::class)
    this.RTsuperclass(GitSetUserDialogEntity::class)
    // If repositories is not declared yet, the lookup yields null and nothing is bound; the
    // declaration further down creates it.
    this.RTfindAttribute(GitSetUserDialogEntity::repositories)?.let { attribute ->
      this.RTaddPropertyToAttribute(attribute, GitSetUserDialogEntity::repositories)
    }
    // Each inherited attribute is found by the supertype's property and then also bound to this
    // type's property of the same name.
    this.RTfindAttribute(LegacyDialogEntity::defaultAction)?.let { attribute ->
      this.RTaddPropertyToAttribute(attribute, GitSetUserDialogEntity::defaultAction)
    }
    this.RTfindAttribute(LegacyDialogEntity::closeOn)?.let { attribute ->
      this.RTaddPropertyToAttribute(attribute, GitSetUserDialogEntity::closeOn)
    }
    this.RTfindAttribute(LegacyDialogEntity::focusPolicy)?.let { attribute ->
      this.RTaddPropertyToAttribute(attribute, GitSetUserDialogEntity::focusPolicy)
    }
    this.RTfindAttribute(LayoutEntity::parent)?.let { attribute ->
      this.RTaddPropertyToAttribute(attribute, GitSetUserDialogEntity::parent)
    }
    this.RTfindAttribute(LayoutEntity::focusCounter)?.let { attribute ->
      this.RTaddPropertyToAttribute(attribute, GitSetUserDialogEntity::focusCounter)
    }
    this.RTfindAttribute(LayoutEntity::useCounter)?.let { attribute ->
      this.RTaddPropertyToAttribute(attribute, GitSetUserDialogEntity::useCounter)
    }
    // The attribute's name string joins the package, interface and property names.
    this.RTdeclareAttribute(GitSetUserDialogEntity::repositories,
        "fleet.git.frontend.GitSetUserDialogEntity/repositories",
        RTSchemaConstructor(false, false, false, false, false, false, true, false))
    // Each lookup here uses !!, so a missing attribute fails registration instead of producing a
    // schema with a null handle. repositories is found because it was declared just above.
    return GitSetUserDialogEntityGeneratedSchema(
      focusCounterAttr = this.RTfindAttribute(LayoutEntity::focusCounter)!!,
      parentAttr = this.RTfindAttribute(LayoutEntity::parent)!!,
      useCounterAttr = this.RTfindAttribute(LayoutEntity::useCounter)!!,
      closeOnAttr = this.RTfindAttribute(LegacyDialogEntity::closeOn)!!,
      defaultActionAttr = this.RTfindAttribute(LegacyDialogEntity::defaultAction)!!,
      focusPolicyAttr = this.RTfindAttribute(LegacyDialogEntity::focusPolicy)!!,
      repositoriesAttr =
          this.RTfindAttribute(GitSetUserDialogEntity::repositories)!!
    )
  }
}
