package elnovia.windowManagement.api

/**
 * Events of the platform's input method while text is being composed; the kinds and their fields
 * are in the extensions, reached through the companion.
 */
interface InputMethodEvent {
  companion object
}
