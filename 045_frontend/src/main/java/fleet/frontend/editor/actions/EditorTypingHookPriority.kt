package fleet.frontend.editor.actions

/**
 * The priority this hook was registered with (see [EditorTypingHookEntity]; hooks run in ascending order), or
 * [Int.MAX_VALUE] for a hook that no entity registers, so that such a hook runs after the registered ones.
 */
val EditorTypingHook.priority: Int
  get() = EditorTypingHookEntity.all().firstOrNull { it.hook === this }?.priority ?: Int.MAX_VALUE
