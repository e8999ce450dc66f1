/*
 * Pairs a content blob with the charset detected for it.
 */
package fleet.common.undo

import fleet.api.DetectedCharset
import fleet.rpc.core.Blob

data class ContentAndCharset(val content: Blob, val charset: DetectedCharset)
