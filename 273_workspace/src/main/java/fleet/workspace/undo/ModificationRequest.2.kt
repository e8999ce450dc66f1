package fleet.workspace.undo

/**
 * Sealed, so every request subtype is declared in this module.
 */
sealed class ModificationRequest
