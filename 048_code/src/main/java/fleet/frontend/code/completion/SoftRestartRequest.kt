/*
 * Immutable value holding a completion anchor, mode flags and timestamp.
 */
package fleet.frontend.code.completion

data class SoftRestartRequest(
    val anchor: CompletionBoundAnchor,
    val smart: Boolean,
    val autoPopup: Boolean,
    val dbTimestamp: Long
)
