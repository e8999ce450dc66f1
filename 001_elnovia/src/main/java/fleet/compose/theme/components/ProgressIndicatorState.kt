/*
 * Immutable progress snapshot, defaulting to indeterminate, zero percent, not started.
 */
package fleet.compose.theme.components

data class ProgressIndicatorState(val isDeterminate: Boolean = false, val completedPercent: Float = 0f, val state: ProgressState = ProgressState.NOT_STARTED)
