/*
 * Supplier returning the first window entity found by type, or null when no window exists.
 */
package fleet.frontend.run.impl.terminal

import com.jetbrains.rhizomedb.byEntityType

import fleet.frontend.layout.WindowEntity

internal object TerminalTabEntityInitializeTerminalForNewWorkspaceWindowClosure2x1 : () -> WindowEntity? {
  override fun invoke(): WindowEntity? = byEntityType(WindowEntity::class).firstOrNull()
}
