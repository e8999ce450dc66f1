package elnovia.ui.components

import elnovia.ReadScope
import elnovia.model.ActionId

/**
 * The shortcut (as shown to the user) of the action [actionId] in the keymap bound to this scope, for code that reads
 * through a [ReadScope] outside composition (menu items built by extensions); null when no key is bound to it.
 */
fun ReadScope.triggerToShortcut(actionId: ActionId): String? = triggerToChord(actionId)?.presentableText()
