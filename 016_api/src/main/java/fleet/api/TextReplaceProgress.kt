/*
 * Sealed, serializable message holding either a count or a path with error text; each SerialName
 * fixes the type tag written for that variant.
 */
package fleet.api

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
public sealed class TextReplaceProgress {
    @Serializable
    @SerialName("Progressed")
    public class Progressed(public val count: Long) : TextReplaceProgress()
    /**
     * Unlike Progressed, Erred is a data class, so two errors with equal path and text compare
     * equal.
     */
    @Serializable
    @SerialName("Erred")
    public data class Erred(val path: ProtocolPath, val error: String) : TextReplaceProgress() {
    }
}
