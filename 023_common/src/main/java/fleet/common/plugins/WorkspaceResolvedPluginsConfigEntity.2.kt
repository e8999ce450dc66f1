package fleet.common.plugins

import com.jetbrains.rhizomedb.Version
import fleet.bundles.ResolvedPluginsConfig
import fleet.kernel.SharedEntity

/**
 * The version string is part of the stored schema; changing entity fields likely needs a bump.
 */
@Version("5")
interface WorkspaceResolvedPluginsConfigEntity : SharedEntity {
  var resolvedPluginsConfig: ResolvedPluginsConfig
}
