/*
 * Each invoke constructs a new SwiftSwitchBraceBlock, and the object holds no state.
 */
package fleet.mercury.frontend

internal object SwiftNodeAspectRegisterSwiftNodeAspectsClosure24 : Function0<SwiftSwitchBraceBlock> {
  override fun invoke(): SwiftSwitchBraceBlock = SwiftSwitchBraceBlock()
}
