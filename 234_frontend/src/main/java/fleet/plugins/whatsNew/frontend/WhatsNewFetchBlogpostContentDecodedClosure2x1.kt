/*
 * Holds a JSON string and, when invoked as a suspend function, decodes it into a BlogpostResponse
 * using defaultJson.
 */
package fleet.plugins.whatsNew.frontend

import fleet.util.serialization.defaultJson

import kotlinx.coroutines.CoroutineScope

internal class WhatsNewFetchBlogpostContentDecodedClosure2x1(val asString: String) : suspend (CoroutineScope) -> BlogpostResponse {
    override suspend fun invoke(scope: CoroutineScope): BlogpostResponse {
        return defaultJson.decodeFromString(BlogpostResponse.serializer(), asString)
    }
}
