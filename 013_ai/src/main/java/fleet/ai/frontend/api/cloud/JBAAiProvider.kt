package fleet.ai.frontend.api.cloud

/** The AI provider that signs in through the user's JetBrains Account; names the log of the status checks. */
class JBAAiProvider
