/*
 * Small helpers for keymap editing that wrap a binding in a chain, read a trigger's id, match a
 * keymap string to a chord, and add or strip quotes.
 */
package fleet.plugins.keymap.frontend

import elnovia.model.ActionId
import elnovia.model.CommonTrigger
import elnovia.model.Trigger
import elnovia.ui.events.Chord

internal fun BindingObject.toChain(): BindingChain = BindingChain(this)

/**
 * Every branch yields id, so the result is the id whatever the trigger's subtype.
 */
internal val Trigger.ident: String
  get() = when(this) {
    is CommonTrigger -> id
    is ActionId -> id
    else -> id
  }

// todo case insensitive
internal fun String.compareKey(other: Chord): Boolean {
  // A string that fails to parse becomes null, which never equals the non-null chord, so parse
  // failures count as no match.
  return Chord.fromKeymapRepresentation(this).getOrNull() == other
}

internal fun String.anti() = "-$this"
internal fun String.quote() = "\"$this\""
/**
 * Strips at most one leading and one trailing quote; a string without quotes is returned
 * unchanged.
 */
internal fun String.unquote() = removePrefix("\"").removeSuffix("\"")
