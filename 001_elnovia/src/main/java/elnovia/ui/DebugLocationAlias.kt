package elnovia.ui

/** [ElnoviaModifier] names the debug location of [elnovia.ui.core] without importing it. */
typealias DebugLocation = elnovia.ui.core.DebugLocation
