/*
 * Registers the schema of the XMX notification entity with a SchemaBuilder and returns a factory
 * holding its resolved attribute ids. registerSchema first records the type hierarchy, then links
 * each property to any attribute the builder already knows, then declares this entity's own
 * attributes, and finally looks every attribute up again to build the schema object. The order
 * matters: the closing lookups use !!, so all seven attributes, including uid and time from the
 * supertypes, must exist in the builder by then, or a NullPointerException is thrown.
 */
package fleet.plugins.intellij.common

import com.jetbrains.rhizomedb.LegacyEntity
import com.jetbrains.rhizomedb.impl.EntityFactory
import com.jetbrains.rhizomedb.impl.SchemaBuilder
import com.jetbrains.rhizomedb.impl.SchemaRegistrar
import com.jetbrains.rhizomedb.impl.RTaddPropertyToAttribute
import com.jetbrains.rhizomedb.impl.RTdeclareAttribute_fnNvajE
import com.jetbrains.rhizomedb.impl.RTfindAttribute
import com.jetbrains.rhizomedb.impl.RTSchemaConstructor
import com.jetbrains.rhizomedb.impl.RTsuperclass

import fleet.common.notifications.SharedNotificationEntity
import fleet.kernel.DurableEntity
import fleet.kernel.SharedEntity

public object SharedIntellijXmxNotificationEntityGeneratedRegistrar : SchemaRegistrar {
  public override fun SchemaBuilder.registerSchema(): EntityFactory {
    // Records each type of the hierarchy, from the most general down to this entity itself, before
    // any attribute is touched.
    RTsuperclass(this, LegacyEntity::class)
    RTsuperclass(this, DurableEntity::class)
    RTsuperclass(this, SharedEntity::class)
    RTsuperclass(this, SharedNotificationEntity::class)
    RTsuperclass(this, SharedIntellijXmxNotificationEntity::class)
    // A property is linked only when its attribute lookup returns an id; a null result skips the
    // link without failing.
    val titleAttr: Long? = RTfindAttribute(this, SharedIntellijXmxNotificationEntity::title)
    if (titleAttr != null) {
      RTaddPropertyToAttribute(this, titleAttr,
          SharedIntellijXmxNotificationEntity::title)
    }
    val messageAttr: Long? = RTfindAttribute(this, SharedIntellijXmxNotificationEntity::message)
    if (messageAttr != null) {
      RTaddPropertyToAttribute(this, messageAttr,
          SharedIntellijXmxNotificationEntity::message)
    }
    val saveButtonTextAttr: Long? = RTfindAttribute(this,
        SharedIntellijXmxNotificationEntity::saveButtonText)
    if (saveButtonTextAttr != null) {
      RTaddPropertyToAttribute(this, saveButtonTextAttr,
          SharedIntellijXmxNotificationEntity::saveButtonText)
    }
    val newXmxMbValueAttr: Long? = RTfindAttribute(this,
        SharedIntellijXmxNotificationEntity::newXmxMbValue)
    if (newXmxMbValueAttr != null) {
      RTaddPropertyToAttribute(this, newXmxMbValueAttr,
          SharedIntellijXmxNotificationEntity::newXmxMbValue)
    }
    val hostIdAttr: Long? = RTfindAttribute(this, SharedIntellijXmxNotificationEntity::hostId)
    if (hostIdAttr != null) {
      RTaddPropertyToAttribute(this, hostIdAttr,
          SharedIntellijXmxNotificationEntity::hostId)
    }
    // time and uid are looked up through the supertype property but linked to this entity's
    // property, so both share the supertype's attribute id.
    val timeAttr: Long? = RTfindAttribute(this, SharedNotificationEntity::time)
    if (timeAttr != null) {
      RTaddPropertyToAttribute(this, timeAttr,
          SharedIntellijXmxNotificationEntity::time)
    }
    val uidAttr: Long? = RTfindAttribute(this, DurableEntity::uid)
    if (uidAttr != null) {
      RTaddPropertyToAttribute(this, uidAttr, SharedIntellijXmxNotificationEntity::uid)
    }
    // hostId is declared with every flag false, while message, newXmxMbValue, saveButtonText and
    // title differ from it only by setting the seventh flag.
    RTdeclareAttribute_fnNvajE(this, SharedIntellijXmxNotificationEntity::hostId,
        "fleet.plugins.intellij.common.SharedIntellijXmxNotificationEntity/hostId",
        RTSchemaConstructor(false, false, false, false, false, false, false, false))
    RTdeclareAttribute_fnNvajE(this, SharedIntellijXmxNotificationEntity::message,
        "fleet.plugins.intellij.common.SharedIntellijXmxNotificationEntity/message",
        RTSchemaConstructor(false, false, false, false, false, false, true, false))
    RTdeclareAttribute_fnNvajE(this,
        SharedIntellijXmxNotificationEntity::newXmxMbValue,
        "fleet.plugins.intellij.common.SharedIntellijXmxNotificationEntity/newXmxMbValue",
        RTSchemaConstructor(false, false, false, false, false, false, true, false))
    RTdeclareAttribute_fnNvajE(this,
        SharedIntellijXmxNotificationEntity::saveButtonText,
        "fleet.plugins.intellij.common.SharedIntellijXmxNotificationEntity/saveButtonText",
        RTSchemaConstructor(false, false, false, false, false, false, true, false))
    RTdeclareAttribute_fnNvajE(this, SharedIntellijXmxNotificationEntity::title,
        "fleet.plugins.intellij.common.SharedIntellijXmxNotificationEntity/title",
        RTSchemaConstructor(false, false, false, false, false, false, true, false))
    // The ids are passed by position in the order uid, time, hostId, message, newXmxMbValue,
    // saveButtonText, title, which must match the schema class parameters; all are Long, so a swap
    // would still compile.
    return SharedIntellijXmxNotificationEntityGeneratedSchema(RTfindAttribute(this, DurableEntity::uid)!!.toLong(),
        RTfindAttribute(this, SharedNotificationEntity::time)!!.toLong(),
        RTfindAttribute(this, SharedIntellijXmxNotificationEntity::hostId)!!.toLong(),
        RTfindAttribute(this, SharedIntellijXmxNotificationEntity::message)!!.toLong(),
        RTfindAttribute(this, SharedIntellijXmxNotificationEntity::newXmxMbValue)!!.toLong(),
        RTfindAttribute(this, SharedIntellijXmxNotificationEntity::saveButtonText)!!.toLong(),
        RTfindAttribute(this, SharedIntellijXmxNotificationEntity::title)!!.toLong())
  }
}
