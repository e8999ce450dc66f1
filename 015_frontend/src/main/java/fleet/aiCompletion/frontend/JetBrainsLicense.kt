package fleet.aiCompletion.frontend

/**
 * Whether the AI licence of the user is one of JetBrains' own, as the AI cloud authentication
 * status tells.
 */
fun isJetBrainsLicense(): Boolean = fleet.ai.frontend.api.cloud.isJetBrainsLicense()
