/*
 * Registers DockerSSHConnectionDialog with a rhizomedb SchemaBuilder. It declares the dialog's
 * supertypes, then ties each property the dialog inherits to the attribute already declared on the
 * parent type. It returns a DockerSSHConnectionDialogGeneratedSchema holding those seven attribute
 * ids as longs.
 */
package fleet.docker.frontend.ssh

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
import fleet.frontend.layout.LegacyDialogEntity as DialogEntity
import fleet.frontend.layout.LayoutEntity

object DockerSSHConnectionDialogGeneratedRegistrar : SchemaRegistrar {
  override fun SchemaBuilder.registerSchema(): EntityFactory {
    val builder = this
    // Lists the supertypes from the base entity types up to the dialog class itself, which comes
    // last.
    RTsuperclass(builder, LegacyEntity::class)
    RTsuperclass(builder, ActionOwnerEntity::class)
    RTsuperclass(builder, RetractableEntity::class)
    RTsuperclass(builder, LegacyEntity::class)
    RTsuperclass(builder, LayoutEntity::class)
    RTsuperclass(builder, DialogEntity::class)
    RTsuperclass(builder, DialogWithPromise::class)
    RTsuperclass(builder, DockerSSHConnectionDialog::class)
    // Finds the attribute declared on the parent type and, when there is one, attaches the
    // dialog's matching property to it so both read the same attribute; a null lookup skips the
    // link.
    RTfindAttribute(builder, DialogWithPromise<*>::promise)?.also {
      RTaddPropertyToAttribute(builder, it, DockerSSHConnectionDialog::promise)
    }
    RTfindAttribute(builder, DialogEntity::defaultAction)?.also {
      RTaddPropertyToAttribute(builder, it, DockerSSHConnectionDialog::defaultAction)
    }
    RTfindAttribute(builder, DialogEntity::closeOn)?.also {
      RTaddPropertyToAttribute(builder, it, DockerSSHConnectionDialog::closeOn)
    }
    RTfindAttribute(builder, DialogEntity::focusPolicy)?.also {
      RTaddPropertyToAttribute(builder, it, DockerSSHConnectionDialog::focusPolicy)
    }
    // The last three links use attributes declared on LayoutEntity rather than the dialog types.
    RTfindAttribute(builder, LayoutEntity::parent)?.also {
      RTaddPropertyToAttribute(builder, it, DockerSSHConnectionDialog::parent)
    }
    RTfindAttribute(builder, LayoutEntity::focusCounter)?.also {
      RTaddPropertyToAttribute(builder, it, DockerSSHConnectionDialog::focusCounter)
    }
    RTfindAttribute(builder, LayoutEntity::useCounter)?.also {
      RTaddPropertyToAttribute(builder, it, DockerSSHConnectionDialog::useCounter)
    }
    // Looks each attribute up again and converts it to a long id; because of the !!, a missing
    // attribute throws a NullPointerException here instead of being skipped as in the linking
    // steps above.
    return DockerSSHConnectionDialogGeneratedSchema(
      focusCounterAttr = RTfindAttribute(builder, LayoutEntity::focusCounter)!!.toLong(),
      parentAttr = RTfindAttribute(builder, LayoutEntity::parent)!!.toLong(),
      useCounterAttr = RTfindAttribute(builder, LayoutEntity::useCounter)!!.toLong(),
      closeOnAttr = RTfindAttribute(builder, DialogEntity::closeOn)!!.toLong(),
      defaultActionAttr = RTfindAttribute(builder, DialogEntity::defaultAction)!!.toLong(),
      focusPolicyAttr = RTfindAttribute(builder, DialogEntity::focusPolicy)!!.toLong(),
      promiseAttr = RTfindAttribute(builder, DialogWithPromise<*>::promise)!!.toLong(),
    )
  }
}
