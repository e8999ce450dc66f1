/*
 * Serializable tags for completion items; Deprecated is the only value.
 */
package fleet.protocol.code.completion

import kotlinx.serialization.Serializable

@Serializable
enum class CompletionItemTag {
    Deprecated
}
