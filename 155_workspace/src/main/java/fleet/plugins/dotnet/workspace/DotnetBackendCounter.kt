/*
 * Holds one shared atomic integer id, starting at zero.
 */
package fleet.plugins.dotnet.workspace

import fleet.util.AtomicRef

internal object DotnetBackendCounter {

  val id: AtomicRef<Int> = AtomicRef(0)
}
