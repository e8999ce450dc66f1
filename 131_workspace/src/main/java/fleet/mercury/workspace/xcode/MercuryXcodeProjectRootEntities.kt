package fleet.mercury.workspace.xcode

import com.jetbrains.rhizomedb.entities
import fleet.api.FileAddress
import fleet.api.parent
import com.jetbrains.rhizomedb.all
import fleet.common.fs.SharedProjectRootEntity
import fleet.mercury.common.XCODE_CONFIGURATOR_ID
import fleet.mercury.common.entities.XcodeWorkspaceEntity
import fleet.mercury.workspace.kdoctor.AMPER_XCODE_CONFIGURATOR_ID

/**
 * A project root served by an Xcode configurator; [roots] are the folders holding its active Xcode
 * workspaces.
 */
internal class MercuryXcodeProjectRootEntity(val projectRoot: SharedProjectRootEntity) {
  val roots: List<FileAddress>
    get() = entities(XcodeWorkspaceEntity.RootAttr, projectRoot)
      .filter { it.active }
      .mapNotNull { it.path.parent() }
      .distinct()
}

/** The project roots of the workspace that an Xcode configurator serves. */
internal fun mercuryXcodeProjectRootEntities(): List<MercuryXcodeProjectRootEntity> =
  SharedProjectRootEntity.all()
    .filter { XCODE_CONFIGURATOR_ID in it.configurators || AMPER_XCODE_CONFIGURATOR_ID in it.configurators }
    .map { MercuryXcodeProjectRootEntity(it) }
