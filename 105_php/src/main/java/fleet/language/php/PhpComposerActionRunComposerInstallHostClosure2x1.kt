package fleet.language.php

import fleet.common.fs.SharedProjectRootEntity
import fleet.common.topology.Host

/** The host that holds [projectRoot], or null while it is not connected. */
internal class PhpComposerActionRunComposerInstallHostClosure2x1(private val projectRoot: SharedProjectRootEntity) : () -> Host? {
  override fun invoke(): Host? = Host.lookup(projectRoot.fileAddress.hostId)
}
