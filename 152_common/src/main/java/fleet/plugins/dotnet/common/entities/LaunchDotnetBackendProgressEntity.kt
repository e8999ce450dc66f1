package fleet.plugins.dotnet.common.entities

import fleet.common.GlobalProgressProvider
import fleet.kernel.SharedEntity

interface LaunchDotnetBackendProgressEntity : GlobalProgressProvider, SharedEntity {
  /**
   * Always true, so this progress source is never filtered out.
   */
  override fun available(): Boolean = true
}
