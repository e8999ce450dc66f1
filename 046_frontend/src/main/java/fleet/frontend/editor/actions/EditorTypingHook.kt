/*
 * Entity with a settable Int priority and an onTyping callback.
 */
package fleet.frontend.editor.actions

import com.jetbrains.rhizomedb.LegacyEntity

interface EditorTypingHook : LegacyEntity {
  var priority: Int

  fun onTyping(argumentsProvider: TypingEventArgumentsProvider)
}
