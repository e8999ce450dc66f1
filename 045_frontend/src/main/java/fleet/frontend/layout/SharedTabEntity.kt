/*
 * Defines a shared tab as a database mixin. Each tab refers to a user, has an indexed uid and
 * holds three required Boolean flags. Getters read required attributes through getRequired. Only
 * the flags have setters, and each write runs inside requireChangeScope.
 */
package fleet.frontend.layout

import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.Indexing
import com.jetbrains.rhizomedb.Mixin
import com.jetbrains.rhizomedb.RefFlags
import com.jetbrains.rhizomedb.getRequired
import com.jetbrains.rhizomedb.requireChangeScope
import com.jetbrains.rhizomedb.set

import fleet.common.user.UserEntity

import kotlinx.serialization.builtins.serializer

interface SharedTabEntity : Entity {
  val user: UserEntity
    get() = getRequired(userAttr)
  val sharedTabUid: SharedLayoutId
    get() = getRequired(sharedTabUidAttr)
  var focused: Boolean
    get() = getRequired(focusedAttr)
    set(value) { requireChangeScope { this@SharedTabEntity[focusedAttr] = value } }
  var visible: Boolean
    get() = getRequired(visibleAttr)
    set(value) { requireChangeScope { this@SharedTabEntity[visibleAttr] = value } }
  var previewTab: Boolean
    get() = getRequired(previewTabAttr)
    set(value) { requireChangeScope { this@SharedTabEntity[previewTabAttr] = value } }

  companion object : Mixin<SharedTabEntity>(SharedTabEntity::class) {
    /**
     * Marked CASCADE_DELETE_BY, which ties this tab's deletion to the user it refers to.
     */
    val userAttr: Required<UserEntity> = requiredRef("user", RefFlags.CASCADE_DELETE_BY)
    /**
     * Indexed, so tabs can be looked up by this uid.
     */
    val sharedTabUidAttr: Required<SharedLayoutId> = requiredValue("sharedTabUid", SharedLayoutId.serializer(), Indexing.INDEXED)
    val focusedAttr: Required<Boolean> = requiredValue("focused", Boolean.serializer())
    val visibleAttr: Required<Boolean> = requiredValue("visible", Boolean.serializer())
    val previewTabAttr: Required<Boolean> = requiredValue("previewTab", Boolean.serializer())
  }
}
