/*
 * Narrows a debug value pointer to variables, exposing a presentation, variable-typed children and
 * an optional elapsed time in milliseconds.
 */
package fleet.common.debug

import fleet.protocol.debug.DebugVariablePresentation

interface DebugVariableEntityPointer : DebugValueEntityPointer<DebugVariableEntity> {
  val presentation: DebugVariablePresentation

  override val children: List<DebugVariableEntityPointer>

  val elapsedTimeMs: Long?
}
