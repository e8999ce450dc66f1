/*
 * Note input outcome: running, success, or failure carrying an error string.
 */
package fleet.frontend.debug

internal sealed class NoteInputState {
  data object Running : NoteInputState()
  data object Success : NoteInputState()
  data class Failure(val error: String) : NoteInputState()
}
