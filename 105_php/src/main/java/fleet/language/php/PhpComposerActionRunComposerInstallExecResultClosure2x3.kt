package fleet.language.php

import fleet.api.ProtocolPath
import fleet.api.getSeparator
import fleet.api.exec.ProcessOutput
import fleet.api.exec.processOutput
import fleet.common.topology.Host
import kotlinx.coroutines.CoroutineScope

/** Runs the PHP interpreter at [phpPath] on the [composer] script with [commands] in [workingDir] on [host], and collects its output. */
internal class PhpComposerActionRunComposerInstallExecResultClosure2x3(
  private val host: Host,
  private val phpPath: ProtocolPath,
  private val composer: String,
  private val commands: List<String>,
  private val workingDir: ProtocolPath,
) : suspend (CoroutineScope) -> ProcessOutput {
  override suspend fun invoke(scope: CoroutineScope): ProcessOutput =
    processOutput(host.exec, phpPath.joinToString(host.os.getSeparator()),
                  builder = PhpComposerActionRunComposerInstallExecResultClosure2x1x1(listOf(composer) + commands, workingDir))
}
