/*
 * The three phases a progress indicator's state field can hold.
 */
package fleet.compose.theme.components

enum class ProgressState { NOT_STARTED, RUNNING, FINISHED }
