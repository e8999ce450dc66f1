package fleet.frontend.editor

import andel.editor.EditorCommandType
import com.jetbrains.rhizomedb.ChangeScope
import com.jetbrains.rhizomedb.EntityType
import kotlinx.serialization.builtins.serializer

/**
 * Remembers the type of the last command run in its editor (navigation, edit, …).
 */
data class LastActionTypeMemorizerEntity(override val eid: Int) : EditorCommandListenerEntity {
  companion object : EntityType<LastActionTypeMemorizerEntity>(LastActionTypeMemorizerEntity::class, ::LastActionTypeMemorizerEntity, EditorCommandListenerEntity) {
    val lastActionAttr = requiredValue("lastAction", EditorCommandType.serializer())
  }

  val lastAction: EditorCommandType by lastActionAttr

  override fun onCommand(changeScope: ChangeScope, commandType: EditorCommandType) {
    changeScope.run { this@LastActionTypeMemorizerEntity[lastActionAttr] = commandType }
  }
}
