package fleet.ai.common

/**
 * The start of [text] that fits in [tokens] AI tokens.
 */
suspend fun takeAiTokens(text: String, tokens: Int): String =
  text.takeAiTokens(tokens)
