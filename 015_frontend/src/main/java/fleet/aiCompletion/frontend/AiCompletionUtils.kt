package fleet.aiCompletion.frontend

/**
 * Declares no members, so it imposes nothing on implementers.
 */
internal interface AiCompletionUtils
