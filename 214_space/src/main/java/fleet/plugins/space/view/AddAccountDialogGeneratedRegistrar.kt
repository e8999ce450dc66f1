/*
 * Registers the schema of AddAccountDialog with a SchemaBuilder and returns the factory for its
 * entities. The supertypes are passed first. Then each property that the dialog inherits from
 * LegacyDialogEntity and LayoutEntity is attached to the attribute found for the parent type's
 * property. Finally the same six attributes are looked up again, and their ids are passed into
 * AddAccountDialogGeneratedSchema.
 */
package fleet.plugins.space.view

import com.jetbrains.rhizomedb.LegacyEntity
import com.jetbrains.rhizomedb.RetractableEntity
import com.jetbrains.rhizomedb.impl.EntityFactory
import com.jetbrains.rhizomedb.impl.RTaddPropertyToAttribute
import com.jetbrains.rhizomedb.impl.RTfindAttribute
import com.jetbrains.rhizomedb.impl.RTsuperclass
import com.jetbrains.rhizomedb.impl.SchemaBuilder
import com.jetbrains.rhizomedb.impl.SchemaRegistrar

import fleet.frontend.layout.ActionOwnerEntity
import fleet.frontend.layout.LayoutEntity
import fleet.frontend.layout.LegacyDialogEntity

object AddAccountDialogGeneratedRegistrar : SchemaRegistrar {
  override fun SchemaBuilder.registerSchema(): EntityFactory {
    // The supertypes are given one call at a time, from ActionOwnerEntity through to
    // AddAccountDialog itself.
    this.`RTsuperclass`(ActionOwnerEntity::class)

    this.`RTsuperclass`(RetractableEntity::class)

    this.`RTsuperclass`(LegacyEntity::class)

    this.`RTsuperclass`(LayoutEntity::class)

    this.`RTsuperclass`(LegacyDialogEntity::class)

    this.`RTsuperclass`(AddAccountDialog::class)

    // When RTfindAttribute returns null, the matching AddAccountDialog property is left unbound
    // and no error is raised.
    `RTfindAttribute`(fleet.frontend.layout.LegacyDialogEntity::`defaultAction`)?.let {
      `RTaddPropertyToAttribute`(it, AddAccountDialog::`defaultAction`)
    }
    `RTfindAttribute`(fleet.frontend.layout.LegacyDialogEntity::`closeOn`)?.let {
      `RTaddPropertyToAttribute`(it, AddAccountDialog::`closeOn`)
    }
    `RTfindAttribute`(fleet.frontend.layout.LegacyDialogEntity::`focusPolicy`)?.let {
      `RTaddPropertyToAttribute`(it, AddAccountDialog::`focusPolicy`)
    }

    `RTfindAttribute`(fleet.frontend.layout.LayoutEntity::`parent`)?.let {
      `RTaddPropertyToAttribute`(it, AddAccountDialog::`parent`)
    }
    `RTfindAttribute`(fleet.frontend.layout.LayoutEntity::`focusCounter`)?.let {
      `RTaddPropertyToAttribute`(it, AddAccountDialog::`focusCounter`)
    }
    `RTfindAttribute`(fleet.frontend.layout.LayoutEntity::`useCounter`)?.let {
      `RTaddPropertyToAttribute`(it, AddAccountDialog::`useCounter`)
    }


    // These lookups use !!, so an attribute that is not found here throws NullPointerException
    // instead of being skipped as above. Each attribute found is converted to a Long id.
    return AddAccountDialogGeneratedSchema(
      `focusCounterAttr` = `RTfindAttribute`(LayoutEntity::focusCounter)!!.toLong(),
      `parentAttr` = `RTfindAttribute`(LayoutEntity::parent)!!.toLong(),
      `useCounterAttr` = `RTfindAttribute`(LayoutEntity::useCounter)!!.toLong(),
      `closeOnAttr` = `RTfindAttribute`(LegacyDialogEntity::closeOn)!!.toLong(),
      `defaultActionAttr` = `RTfindAttribute`(LegacyDialogEntity::defaultAction)!!.toLong(),
      `focusPolicyAttr` = `RTfindAttribute`(LegacyDialogEntity::focusPolicy)!!.toLong(),
    )
  }
}
