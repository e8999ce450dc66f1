/*
 * Declares an internal singleton object with no members, visible only within this module.
 */
package fleet.ai.frontend.editor

internal object AiApplier
