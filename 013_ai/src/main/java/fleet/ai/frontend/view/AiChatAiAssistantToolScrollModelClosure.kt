/*
 * Returns ScrollState.empty() on each call, through a delegated lambda.
 */
package fleet.ai.frontend.view

import elnovia.ui.core.ScrollState

internal object AiChatAiAssistantToolScrollModelClosure : () -> ScrollState by { ScrollState.empty() }
