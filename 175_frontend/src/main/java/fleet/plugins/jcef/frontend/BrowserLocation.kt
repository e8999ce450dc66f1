package fleet.plugins.jcef.frontend

import kotlinx.serialization.Serializable

/**
 * Both the class and its constructor are private, so instances come only from decoding serialized
 * data inside this file.
 */
@Serializable
internal data class BrowserLocation private constructor(val url: String, val browserId: BrowserId)
