/*
 * Builds a fresh SwiftSwitchCaseBlock on every invoke, and the object keeps no state.
 */
package fleet.mercury.frontend

internal object SwiftNodeAspectRegisterSwiftNodeAspectsClosure23 : Function0<SwiftSwitchCaseBlock> {
  override fun invoke(): SwiftSwitchCaseBlock = SwiftSwitchCaseBlock()
}
