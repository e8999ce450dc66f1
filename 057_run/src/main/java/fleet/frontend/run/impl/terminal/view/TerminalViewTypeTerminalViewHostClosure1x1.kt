/*
 * Returns the first host whose entity is shared, or null when none is.
 */
package fleet.frontend.run.impl.terminal.view

import fleet.common.topology.Host
import fleet.common.topology.all
import fleet.frontend.editor.isShared

internal object TerminalViewTypeTerminalViewHostClosure1x1 : () -> Host? {
  override fun invoke(): Host? = Host.all().firstOrNull { it.entity.isShared }
}
