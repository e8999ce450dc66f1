package fleet.common.plugins

import com.jetbrains.rhizomedb.Version

import fleet.bundles.ResolvedPluginsConfig
import fleet.kernel.SharedEntity

/**
 * [ResolvedPluginsConfig] saved on the user's workspace.
 * */
@Version("5")
interface WorkspaceResolvedPluginsConfigEntity : SharedEntity {

  var resolvedPluginsConfig: ResolvedPluginsConfig
}
