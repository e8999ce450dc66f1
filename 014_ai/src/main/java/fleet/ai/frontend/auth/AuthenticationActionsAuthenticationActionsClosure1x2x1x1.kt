/*
 * Opens an AI chat in the given window as a suspend action. It finds every view of the AI chat
 * view type. If one of those views is in this window and holds an existing chat with no messages,
 * it passes that view and the window to a change transaction and returns Unit. Otherwise it
 * navigates to a new chat view and returns the result of that call.
 */
package fleet.ai.frontend.auth

import com.jetbrains.rhizomedb.DbContext
import com.jetbrains.rhizomedb.impl.lookupImpl
import fleet.ai.frontend.api.AiChatType
import fleet.ai.frontend.api.internal.AiChatEntity
import fleet.ai.frontend.api.internal.AiChatLocation
import fleet.ai.frontend.api.internal.AiChatSource
import fleet.ai.frontend.api.internal.aiChatViewType
import fleet.ai.frontend.api.internal.messages
import fleet.frontend.layout.ShowOpts
import fleet.frontend.layout.WindowEntity
import fleet.frontend.layout.window
import fleet.frontend.navigation.ViewEntity
import fleet.frontend.navigation.ViewTypeEntity
import fleet.frontend.navigation.navigate
import fleet.kernel.byUidOrNull
import fleet.kernel.change
import kotlinx.coroutines.CoroutineScope

internal class AuthenticationActionsAuthenticationActionsClosure1x2x1x1(
  private val window: WindowEntity,
) : suspend (CoroutineScope) -> Any? {
  override suspend fun invoke(scope: CoroutineScope): Any? {
    // The non-null assertion throws if the AI chat view type entity is missing.
    val viewTypeEntity = ViewTypeEntity.byId(aiChatViewType)!!
    // all views of the AI chat view type
    val viewTypes = lookupImpl(DbContext.threadBound.impl,
                               AuthenticationActionsAuthenticationActionsViewTypesClosure1x2x1x1x1,
                               viewTypeEntity,
                               ViewEntity::class)
    // reuse a chat without messages that is already open in this window
    val existingTool = viewTypes.firstOrNull {
      // A view matches only if its chat id resolves to a chat entity whose message list is empty;
      // a null id, a missing entity or any message gives false.
      it.window() == window && (it.stateGetter() as AiChatLocation).chatId?.let { chatId ->
        (chatId.byUidOrNull() as AiChatEntity?)?.messages()?.isEmpty()
      } ?: false
    }
    if (existingTool != null) {
      change(AuthenticationActionsAuthenticationActionsClosure1x2x1x1x1(existingTool, window))
      return Unit
    }
    val entityState = AiChatLocation(chatId = null, source = AiChatSource.User, type = AiChatType.default)
    return navigate(to = aiChatViewType, state = entityState, opts = ShowOpts(window = window))
  }
}
