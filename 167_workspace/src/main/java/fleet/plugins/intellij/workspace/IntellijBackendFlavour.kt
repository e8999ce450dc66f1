package fleet.plugins.intellij.workspace

import fleet.api.ProtocolPath

// Flavour of Intelij backend installation; one of:
// * FromSources - fleet backend is run from sources
// * FromExecutable - backend is run from a local executable
// * FromDownloadedExecutable - backend is run from an executable downloaded from
//                                    network
sealed class IntellijBackendFlavour {
  /**
   * Carries no path, so it is a single shared instance.
   */
  data object FromSources : IntellijBackendFlavour()

  open class FromExecutable(val executablePath: ProtocolPath) : IntellijBackendFlavour() {
    /**
     * Paths are joined with joinToString's default ", " separator, so segments read as a list.
     */
    override fun toString(): String =
      "IntellijBackendFlavour.FromExecutable(" + executablePath.joinToString() + ")"
  }

  /**
   * A subtype of FromExecutable, so `is FromExecutable` checks also match downloaded backends;
   * order when branches must differ.
   */
  class FromDownloadedExecutable(executablePath: ProtocolPath, val directory: ProtocolPath)
    : FromExecutable(executablePath) {
    override fun toString(): String =
      "IntellijBackendFlavour.FromDownloadedExecutable(" + executablePath.joinToString() + ", " +
      directory.joinToString() + ")"
  }
}
