package fleet.dock.impl

import fleet.dock.bootstrap.FleetDistributionLayout
import fleet.dock.metadata.DockMetadata
import java.nio.file.Files

/**
 * Reads `dock-metadata.json` from the app directory (or, without an installation, the bootstrap
 * directory); without that file the metadata of this build is used.
 */
fun FleetDistributionLayout.readDockMetadata(): DockMetadata {
  val file = (appDirectory() ?: bootstrapDirectory())?.resolve(DockMetadata.FILE_NAME)
  return if (file != null && Files.isRegularFile(file)) DockMetadata.parse(Files.readString(file))
  else DockMetadata(DockMetadata.CURRENT_API_VERSION)
}

@JvmName("readDockMetadataOf")
fun readDockMetadata(distributionLayout: FleetDistributionLayout): DockMetadata = distributionLayout.readDockMetadata()
