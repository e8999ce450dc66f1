/*
 * Lets a task type hide its run tab or its recents entry: by default both are shown, while Hide
 * suppresses both.
 */
package fleet.frontend.run.api

import fleet.protocol.run.RunTask

interface RunVisibilityModifier {
  fun showRunTab(runTask: RunTask): Boolean = true

  fun addToRecents(runTask: RunTask): Boolean = true

  object Hide : RunVisibilityModifier {
    override fun showRunTab(runTask: RunTask): Boolean = false

    override fun addToRecents(runTask: RunTask): Boolean = false
  }
}
