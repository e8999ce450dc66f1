/*
 * Creates a new AiAuthErrorEntity in the given ChangeScope. Its error attribute is set to an
 * AiAuthenticationError built from the fixed string "AI Auth Error".
 */
package fleet.ai.frontend

import com.jetbrains.rhizomedb.ChangeScope

import fleet.ai.frontend.api.cloud.AiAuthenticationError
import fleet.ai.frontend.auth.AiAuthErrorEntity

internal object AiPluginLoadClosure9 : Function1<ChangeScope, AiAuthErrorEntity> {
  override fun invoke(dialogRenderer: ChangeScope): AiAuthErrorEntity {
    return dialogRenderer.new_(AiAuthErrorEntity) {
      it[AiAuthErrorEntity.errorAttr] = AiAuthenticationError("AI Auth Error")
    }
  }
}
