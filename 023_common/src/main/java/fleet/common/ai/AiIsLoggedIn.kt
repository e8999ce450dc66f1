package fleet.common.ai

/**
 * Whether the user of the AI assistant is logged in, as the provider registered in
 * [AiInfoProviderEntity] tells when asked; with none there, the frontend's own provider answers.
 */
fun aiIsLoggedIn(): Boolean =
  AiInfoProviderEntity.singleOrNull()?.isLoggedIn?.invoke() ?: fleet.frontend.ai.aiIsLoggedIn()
