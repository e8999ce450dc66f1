/*
 * Singleton OverlayHostKey with no members; its identity serves as the key.
 */
package fleet.ai.frontend.view

import elnovia.ui.core.OverlayHostKey

object AiChatOverlayHostKey : OverlayHostKey
