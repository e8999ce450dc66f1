/*
 * Ignores the lookup scope and returns a user-sourced chat location of the default type with a
 * null chat uid.
 */
package fleet.ai.frontend.api.internal

import fleet.ai.frontend.api.AiChatType
import elnovia.model.LookupScope

internal object AiChatViewTypeRegisterViewTypeClosure1x1x3 : (LookupScope) -> AiChatLocation {
        override fun invoke(scope: LookupScope): AiChatLocation =
            AiChatLocation(null, source = AiChatSource.User, AiChatType.default)
    }
