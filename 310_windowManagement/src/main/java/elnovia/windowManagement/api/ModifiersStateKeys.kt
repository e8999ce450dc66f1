package elnovia.windowManagement.api

/** The modifier keys held down, in the order they were recorded. */
val ModifiersState.modifierKeys: Set<ModifierKey>
  get() = modifiers
