/*
 * Registers the Docker run-with-custom-options dialog entity's schema through a SchemaBuilder. It
 * first records the dialog's supertypes. Next it binds seven inherited attributes to the dialog's
 * own properties. Finally it looks those attributes up again and passes them to the generated
 * schema object, which is returned as the EntityFactory.
 */
package fleet.docker.frontend.images

import com.jetbrains.rhizomedb.LegacyEntity
import com.jetbrains.rhizomedb.RetractableEntity
import com.jetbrains.rhizomedb.impl.EntityFactory
import com.jetbrains.rhizomedb.impl.RTaddPropertyToAttribute
import com.jetbrains.rhizomedb.impl.RTfindAttribute
import com.jetbrains.rhizomedb.impl.RTsuperclass
import com.jetbrains.rhizomedb.impl.SchemaBuilder
import com.jetbrains.rhizomedb.impl.SchemaRegistrar

import fleet.docker.frontend.components.DialogWithPromise
import fleet.frontend.layout.ActionOwnerEntity
import fleet.frontend.layout.LayoutEntity
import fleet.frontend.layout.LegacyDialogEntity

object DockerRunWithCustomOptionsDialogGeneratedRegistrar : SchemaRegistrar {
  override fun SchemaBuilder.registerSchema(): EntityFactory{
    // Each RTsuperclass call records one type of the dialog's hierarchy, ending with the dialog
    // class itself.
    RTsuperclass(ActionOwnerEntity::class)
    RTsuperclass(RetractableEntity::class)
    RTsuperclass(LegacyEntity::class)
    RTsuperclass(LayoutEntity::class)
    RTsuperclass(LegacyDialogEntity::class)
    RTsuperclass(DialogWithPromise::class)
    RTsuperclass(DockerRunWithCustomOptionsDialog::class)
    // Inherited attributes are also bound to this entity's own properties
    RTfindAttribute(DialogWithPromise<*>::promise)?.let { RTaddPropertyToAttribute(it, DockerRunWithCustomOptionsDialog::promise) }
    // Each ?.let skips the binding silently when the attribute is not found, so a missing
    // attribute is not reported here but at the !! lookups below.
    RTfindAttribute(LegacyDialogEntity::defaultAction)?.let { RTaddPropertyToAttribute(it, DockerRunWithCustomOptionsDialog::defaultAction) }
    RTfindAttribute(LegacyDialogEntity::closeOn)?.let { RTaddPropertyToAttribute(it, DockerRunWithCustomOptionsDialog::closeOn) }
    RTfindAttribute(LegacyDialogEntity::focusPolicy)?.let { RTaddPropertyToAttribute(it, DockerRunWithCustomOptionsDialog::focusPolicy) }
    RTfindAttribute(LayoutEntity::parent)?.let { RTaddPropertyToAttribute(it, DockerRunWithCustomOptionsDialog::parent) }
    RTfindAttribute(LayoutEntity::focusCounter)?.let { RTaddPropertyToAttribute(it, DockerRunWithCustomOptionsDialog::focusCounter) }
    RTfindAttribute(LayoutEntity::useCounter)?.let { RTaddPropertyToAttribute(it, DockerRunWithCustomOptionsDialog::useCounter) }
    // The constructor takes the attributes in a fixed order (focusCounter, parent, useCounter,
    // closeOn, defaultAction, focusPolicy, promise), unlike the binding order above. If any lookup
    // returns null, its !! throws a NullPointerException out of registerSchema.
    return DockerRunWithCustomOptionsDialogGeneratedSchema(RTfindAttribute(LayoutEntity::focusCounter)!!,
                                                             RTfindAttribute(LayoutEntity::parent)!!,
                                                             RTfindAttribute(LayoutEntity::useCounter)!!,
                                                             RTfindAttribute(LegacyDialogEntity::closeOn)!!,
                                               RTfindAttribute(LegacyDialogEntity::defaultAction)!!,
                                               RTfindAttribute(LegacyDialogEntity::focusPolicy)!!,
                                               RTfindAttribute(DialogWithPromise<*>::promise)!!)
  }
}
