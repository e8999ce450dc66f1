package fleet.plugins.jcef.frontend

import kotlinx.serialization.Serializable

/**
 * Serializable; as a data class, equality depends only on browserId.
 */
@Serializable
private data class JcefDeveloperToolsLocation(val browserId: BrowserId)
