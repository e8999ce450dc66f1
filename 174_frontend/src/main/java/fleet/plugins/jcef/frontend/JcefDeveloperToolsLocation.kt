package fleet.plugins.jcef.frontend

import kotlinx.serialization.Serializable

/**
 * Serializable; as a data class, equality depends only on browserId.
 */
@Serializable
internal data class JcefDeveloperToolsLocation(val browserId: BrowserId)
