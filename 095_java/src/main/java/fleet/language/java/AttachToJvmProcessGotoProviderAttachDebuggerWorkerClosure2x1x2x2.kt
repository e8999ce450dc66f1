package fleet.language.java

import com.jetbrains.rhizomedb.ChangeScope

import fleet.java.common.JvmAttachedEntity
import fleet.kernel.shared

/**
 * Change callback that deletes the given JVM attached entity. The delete runs inside a `shared`
 * block of the change scope.
 */
internal class AttachToJvmProcessGotoProviderAttachDebuggerWorkerClosure2x1x2x2(private val attachRunNode: JvmAttachedEntity) : (ChangeScope) -> Unit {
  override fun invoke(changeScope: ChangeScope) {
    changeScope.shared {
      delete(attachRunNode)
    }
  }
}
