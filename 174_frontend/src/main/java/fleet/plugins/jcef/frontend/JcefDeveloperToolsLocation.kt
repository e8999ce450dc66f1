package fleet.plugins.jcef.frontend

import kotlinx.serialization.Serializable

/**
 * Serializable; the devtools of the browser [browserId], and of [developerToolsId] when the
 * devtools browser is known already.
 */
@Serializable
internal data class JcefDeveloperToolsLocation(val browserId: BrowserId, val developerToolsId: BrowserId? = null)
