/*
 * Pairs an action id with its shortcut and renders both in one bracketed line.
 */
package fleet.ai.frontend

data class ActionDescription(val actionId: String, val shortcut: String) {
  fun toFormattedString(): String = "<ACTION_ID: $actionId; SHORTCUT: $shortcut>"
}
