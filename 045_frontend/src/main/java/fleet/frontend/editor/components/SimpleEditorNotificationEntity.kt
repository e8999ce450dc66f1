/*
 * Declares an editor popup entity holding a notification message and an optional themed icon key.
 * The message is a required attribute serialized as a String, while the icon attribute is optional
 * and declared transient.
 */
package fleet.frontend.editor.components

import com.jetbrains.rhizomedb.Attributes
import com.jetbrains.rhizomedb.EID
import com.jetbrains.rhizomedb.EntityType

import kotlinx.serialization.builtins.serializer

import elnovia.model.ThemeKey

data class SimpleEditorNotificationEntity(override val eid: EID) : EditorPopupEntity {
  val message: String by messageAttr
  val icon: ThemeKey<String>? by iconAttr

  companion object : EntityType<SimpleEditorNotificationEntity>(SimpleEditorNotificationEntity::class, ::SimpleEditorNotificationEntity, EditorPopupEntity) {
    val messageAttr: Required<String> = requiredValue("message", String.serializer())
    val iconAttr: Optional<ThemeKey<String>> = optionalTransient("icon")
  }
}
