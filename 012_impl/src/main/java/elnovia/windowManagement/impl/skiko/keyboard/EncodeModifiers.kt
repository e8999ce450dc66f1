package elnovia.windowManagement.impl.skiko.keyboard

import elnovia.windowManagement.api.ModifiersState

/** The AWT extended DOWN mask of these modifiers. */
fun ModifiersState.encodeModifiers(): Int = encodeModifiers(this)
