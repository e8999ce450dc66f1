/*
 * Points a given process builder at the working directory captured at construction, overwriting
 * any earlier working directory.
 */
package fleet.java.workspace

import fleet.api.ProtocolPath
import fleet.api.exec.ProcessBuilder

internal class JavaToolchainFindToolchainProvidedByJenvVersionClosure1x1(
  private val workingDir: ProtocolPath,
) : (ProcessBuilder) -> Unit {
  override fun invoke(processBuilder: ProcessBuilder) {
    processBuilder.workingDirectory = workingDir
  }
}
