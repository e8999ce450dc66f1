package fleet.plugins.jcef.frontend

import kotlinx.serialization.Serializable

/**
 * Where a browser tab points: the [url] it shows and the [browserId] of the browser that shows it. Made by the
 * browser tab view of this package and decoded from serialized locations.
 */
@Serializable
internal data class BrowserLocation(val url: String, val browserId: BrowserId)
