/*
 * Truncates to length and appends an ellipsis unless the string is already ellipsised or shorter.
 */
package fleet.ai.common.ext

fun String.ellipsise(length: Int = this.length): String {
    return when {
        this.endsWith("…") -> this
        this.length < length -> this
        else -> "${take(length)}…"
    }
}
