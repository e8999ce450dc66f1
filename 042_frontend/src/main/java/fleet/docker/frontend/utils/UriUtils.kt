/*
 * Builds a copy of a URI with one query parameter appended.
 */
package fleet.docker.frontend.utils

import java.net.URI

/**
 * Query "a=1" plus ("b","2") becomes "a=1&b=2"; a null query gives "b=2".
 */
fun URI.addQueryParameter(name: String, value: String) =
    URI(scheme, userInfo, host, port, path, listOfNotNull(query, "$name=$value").joinToString(separator = "&") { it }, fragment)
