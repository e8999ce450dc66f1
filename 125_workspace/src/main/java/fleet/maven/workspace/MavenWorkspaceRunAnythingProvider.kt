/*
 * Adds a "maven" run-anything provider that suggests and builds mvn commands. It applies only when
 * no IntelliJ backends are present and the project root directly lists a pom-like file. Completion
 * keeps every word but the last as a fixed prefix and completes the last word against the known
 * lifecycle phases. A chosen command becomes a RunTask that carries its arguments as a
 * JSON-encoded MavenTask for the project root.
 */
package fleet.maven.workspace

import fleet.kernel.plugins.ContributionScope
import fleet.protocol.run.RunAnythingProviderId
import fleet.workspace.run.api.WorkspaceRunAnythingProviderEntity
import com.jetbrains.rhizomedb.entity
import fleet.api.ProjectRootId
import fleet.api.codeinsight.BuildToolsProtocolIcons
import fleet.api.codeinsight.ProtocolIcon
import fleet.common.fs.SharedProjectRootEntity
import fleet.common.topology.Filesystem
import fleet.maven.protocol.MavenTask
import fleet.maven.protocol.PHASES
import fleet.plugins.intellij.workspace.haveIntelliJBackends
import fleet.protocol.run.RunTask
import fleet.util.parseParameters
import fleet.workspace.run.api.WorkspaceRunAnythingProvider
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.encodeToJsonElement

fun ContributionScope.createMavenWorkspaceRunAnythingProvider() {
  new(WorkspaceRunAnythingProviderEntity) {
    it[WorkspaceRunAnythingProviderEntity.idAttr] = RunAnythingProviderId("maven")
    it[WorkspaceRunAnythingProviderEntity.providerAttr] = MavenWorkspaceRunAnythingProvider()
  }
}

internal class MavenWorkspaceRunAnythingProvider : WorkspaceRunAnythingProvider {
  override val commandAliases: List<String>
    get() = listOf("mvn")
  override val icon: ProtocolIcon
    get() = BuildToolsProtocolIcons.maven

  override suspend fun isApplicable(projectId: ProjectRootId): Boolean {
    return !haveIntelliJBackends() && hasPomFile(projectId)
  }

  /**
   * Example: for a command line of "clean ins", the last space is at index 5, so the prefix is
   * "mvn clean " and "ins" is matched, giving "mvn clean <phase>" for each phase containing it.
   * Sorting happens before take, so truncation keeps the alphabetically first matches.
   */
  override suspend fun getCommands(projectId: ProjectRootId, pattern: String, maxItems: Int): List<String> {
    val prefix: String
    val toComplete: String
    val commandLine = trimCommandAlias(pattern)
    val lastSpaceIndex = commandLine.lastIndexOf(' ')
    // With no space the whole line is the word being completed; an empty line therefore lists
    // every phase.
    if (lastSpaceIndex == -1) {
      prefix = "mvn "
      toComplete = commandLine
    }
    else {
      prefix = "mvn ${commandLine.substring(0, lastSpaceIndex).trim()} "
      toComplete = commandLine.substring(lastSpaceIndex + 1).trim()
    }
    return completePhases(toComplete)
      .sorted()
      .take(maxItems)
      .map { "$prefix$it" }
  }

  /**
   * Returns null if the project root is unknown. Empty tokens from parsing are dropped, and the
   * untrimmed command is kept as the task's name.
   */
  override suspend fun getRunTask(projectId: ProjectRootId, command: String): RunTask? {
    val projectRootEntity = entity(SharedProjectRootEntity.idAttr, projectId) ?: return null
    val commandLine = trimCommandAlias(command)
    val args = parseParameters(commandLine).filter { it.isNotEmpty() }
    return RunTask(command, MavenTask.TYPE, projectRootEntity.fileAddress,
                   Json.encodeToJsonElement(MavenTask(args)))
  }

  /**
   * Matching is by substring anywhere in the phase name, not by prefix.
   */
  private fun completePhases(argument: String): List<String> {
    if (argument.isEmpty()) {
      return PHASES
    }
    return PHASES.filter { it.contains(argument) }
  }

  /**
   * Any missing piece (root entity, filesystem for its host, or a failed listing) yields false
   * rather than an error.
   */
  private suspend fun hasPomFile(projectId: ProjectRootId): Boolean {
    val projectRootEntity = entity(SharedProjectRootEntity.idAttr, projectId) ?: return false
    val fs = Filesystem.lookup(projectRootEntity.fileAddress.hostId)
    val fsApi = fs?.fs ?: return false
    val children = fsApi.listDirectory(projectRootEntity.fileAddress.path, false, false).getOrNull() ?: return false
    return children.any { child -> isPomFileName(child.name.lowercase()) }
  }

  /**
   * Callers pass lowercased names, so "POM.XML" matches; "pom.xml", any "*.pom" and any "pom.*"
   * name all count.
   */
  private fun isPomFileName(fileName: String) =
    fileName == "pom.xml" || fileName.endsWith(".pom") || fileName.startsWith("pom.")
}
