/*
 * Stateless supplier that creates a separate SwiftBraceBlock each time invoke is called.
 */
package fleet.mercury.frontend

internal object SwiftNodeAspectRegisterSwiftNodeAspectsClosure28 : Function0<SwiftBraceBlock> {
  override fun invoke(): SwiftBraceBlock = SwiftBraceBlock()
}
