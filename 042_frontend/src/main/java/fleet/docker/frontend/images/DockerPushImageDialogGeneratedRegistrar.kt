/*
 * Registers the schema for DockerPushImageDialog entities with a SchemaBuilder and returns the
 * factory that builds them. The method works in stages inside the builder's receiver scope. It
 * names the ancestor entity types, links each inherited attribute that is already known to the
 * dialog's matching property, and declares the dialog's own image attribute. It then looks up
 * every attribute again and passes their ids, as Long values, to
 * DockerPushImageDialogGeneratedSchema, so the declarations must come before that final lookup.
 */
package fleet.docker.frontend.images

import com.jetbrains.rhizomedb.LegacyEntity
import com.jetbrains.rhizomedb.RetractableEntity
import com.jetbrains.rhizomedb.impl.EntityFactory
import com.jetbrains.rhizomedb.impl.RTaddPropertyToAttribute
import com.jetbrains.rhizomedb.impl.RTdeclareAttribute
import com.jetbrains.rhizomedb.impl.RTfindAttribute
import com.jetbrains.rhizomedb.impl.RTSchemaConstructor
import com.jetbrains.rhizomedb.impl.RTsuperclass
import com.jetbrains.rhizomedb.impl.SchemaBuilder
import com.jetbrains.rhizomedb.impl.SchemaRegistrar

import fleet.docker.frontend.components.DialogWithPromise
import fleet.frontend.layout.ActionOwnerEntity
import fleet.frontend.layout.LegacyDialogEntity as DialogEntity
import fleet.frontend.layout.LayoutEntity

object DockerPushImageDialogGeneratedRegistrar : SchemaRegistrar {
  override fun SchemaBuilder.registerSchema(): EntityFactory {
    RTsuperclass(LegacyEntity::class)
    RTsuperclass(ActionOwnerEntity::class)
    RTsuperclass(RetractableEntity::class)
    RTsuperclass(LegacyEntity::class)
    RTsuperclass(LayoutEntity::class)
    RTsuperclass(DialogEntity::class)
    RTsuperclass(DialogWithPromise::class)
    // The dialog type itself comes last in the superclass list, after each type it inherits from.
    RTsuperclass(DockerPushImageDialog::class)
    // Attach inherited attributes to this entity's properties when they are already known
    RTfindAttribute(fleet.docker.frontend.images.DockerPushImageDialog::image)?.let { RTaddPropertyToAttribute(it, fleet.docker.frontend.images.DockerPushImageDialog::image) }
    // Inherited attributes come from DialogWithPromise, DialogEntity and LayoutEntity; the image
    // lookup above matches only if image was declared earlier, otherwise the declaration below
    // creates it.
    RTfindAttribute(DialogWithPromise<*>::promise)?.let { RTaddPropertyToAttribute(it, fleet.docker.frontend.images.DockerPushImageDialog::promise) }
    RTfindAttribute(DialogEntity::defaultAction)?.let { RTaddPropertyToAttribute(it, fleet.docker.frontend.images.DockerPushImageDialog::defaultAction) }
    RTfindAttribute(DialogEntity::closeOn)?.let { RTaddPropertyToAttribute(it, fleet.docker.frontend.images.DockerPushImageDialog::closeOn) }
    RTfindAttribute(DialogEntity::focusPolicy)?.let { RTaddPropertyToAttribute(it, fleet.docker.frontend.images.DockerPushImageDialog::focusPolicy) }
    RTfindAttribute(LayoutEntity::parent)?.let { RTaddPropertyToAttribute(it, fleet.docker.frontend.images.DockerPushImageDialog::parent) }
    RTfindAttribute(LayoutEntity::focusCounter)?.let { RTaddPropertyToAttribute(it, fleet.docker.frontend.images.DockerPushImageDialog::focusCounter) }
    RTfindAttribute(LayoutEntity::useCounter)?.let { RTaddPropertyToAttribute(it, fleet.docker.frontend.images.DockerPushImageDialog::useCounter) }
    // Only image is declared here; the other seven attributes are reused from ancestor types
    // rather than redeclared.
    RTdeclareAttribute(fleet.docker.frontend.images.DockerPushImageDialog::image, "fleet.docker.frontend.images.DockerPushImageDialog/image", RTSchemaConstructor(false, true, false, false, false, false, true, false))
    // Each !! throws NullPointerException if an attribute cannot be found, so registration fails
    // at once instead of building a schema with a missing id.
    return DockerPushImageDialogGeneratedSchema(
      focusCounterAttr = RTfindAttribute(LayoutEntity::focusCounter)!!.toLong(),
      parentAttr = RTfindAttribute(LayoutEntity::parent)!!.toLong(),
      useCounterAttr = RTfindAttribute(LayoutEntity::useCounter)!!.toLong(),
      closeOnAttr = RTfindAttribute(DialogEntity::closeOn)!!.toLong(),
      defaultActionAttr = RTfindAttribute(DialogEntity::defaultAction)!!.toLong(),
      focusPolicyAttr = RTfindAttribute(DialogEntity::focusPolicy)!!.toLong(),
      promiseAttr = RTfindAttribute(DialogWithPromise<*>::promise)!!.toLong(),
      imageAttr = RTfindAttribute(fleet.docker.frontend.images.DockerPushImageDialog::image)!!.toLong()
    )
  }
}
