/*
 * Sets a process builder's working directory to the path fixed at construction, replacing whatever
 * directory it held before.
 */
package fleet.java.workspace

import fleet.api.ProtocolPath
import fleet.api.exec.ProcessBuilder

internal class JavaToolchainFindToolchainProvidedByJenvJavaHomeClosure1x1(
  private val workingDir: ProtocolPath,
) : (ProcessBuilder) -> Unit {
  override fun invoke(processBuilder: ProcessBuilder) {
    processBuilder.workingDirectory = workingDir
  }
}
