/*
 * Detects Maven toolchains for a shared project root by searching the project's host in three
 * places: the M2_HOME or MAVEN_HOME environment variable, the directories on PATH, and the
 * download cache entry for mavenDependency. Each search returns at most one ToolchainDescription
 * or null. detectMavenToolchains collects the non-null results and sorts them.
 * findMavenWrapperRuntime separately checks the project root for a mvnw script. Small helpers
 * choose file names by host OS.
 */
package fleet.maven.workspace

import fleet.api.FileAddress
import fleet.api.Os
import fleet.api.ProtocolPath
import fleet.api.child
import fleet.api.exists
import fleet.api.getEnvironment
import fleet.api.pathSeparator
import fleet.api.separator
import fleet.common.fs.SharedProjectRootEntity
import fleet.common.topology.Filesystem
import fleet.common.topology.Host
import fleet.common.topology.parseToFileAddress
import fleet.kernel.rete.first
import fleet.maven.common.MavenHome
import fleet.maven.common.resolveMavenToolchain
import fleet.maven.common.toToolchainDescription
import fleet.maven.common.withIsWrapper
import fleet.toolchain.protocol.ToolchainDescription

const val MAVEN_BIN_PATH = "bin/mvn"


/**
 * Finds Maven installations on the host of the project: from the environment, from PATH and from downloads.
 */
suspend fun detectMavenToolchains(sharedProjectRoot: SharedProjectRootEntity): List<ToolchainDescription> {
  val projectDirectory = sharedProjectRoot.fileAddress
  // The host is looked up by the project directory's hostId, so every search runs on the machine
  // that holds the project.
  val hostInfo = Host.query(projectDirectory.hostId).first()

  val mavenRuntimeFromEnv = findMavenRuntimeFromEnv(hostInfo, projectDirectory)
  val mavenRuntimeFromPath = findMavenRuntimeFromPath(hostInfo, projectDirectory)
  val mavenRuntimeDownloaded = findMavenExecutableInDownloads(hostInfo, projectDirectory)

  // Searches that found nothing are dropped, so the list may be empty. It is sorted in the reverse
  // of MavenToolchainComparator's order.
  return listOfNotNull(
    mavenRuntimeFromEnv,
    mavenRuntimeFromPath,
    mavenRuntimeDownloaded
  ).sortedWith(MavenToolchainComparator.reversed())
}

private suspend fun findMavenRuntimeFromEnv(
  it: Host,
  projectDirectory: FileAddress,
): ToolchainDescription? {
  val exec = it.exec
  // M2_HOME wins over MAVEN_HOME when both are set.
  val home = exec.getEnvironment()["M2_HOME"] ?: exec.getEnvironment()["MAVEN_HOME"] ?: return null // must have an env variable set

  return MavenHome(home).toToolchainDescription(it, projectDirectory)
}

private suspend fun findMavenRuntimeFromPath(
  host: Host,
  projectDirectory: FileAddress,
): ToolchainDescription? {
  val paths = pathEnvVariable(host) ?: return null

  // The first PATH directory holding a match wins. On Windows, mvn.cmd is tried before mvn.bat in
  // each directory.
  for (p in paths) {
    val names = if (host.os == Os.Windows) listOf("mvn.cmd", "mvn.bat") else listOf("mvn")
    for (name in names) {
      val path = p.child(name)
      if (host.fs.fs.exists(path)) {
        return host.resolveMavenToolchain(FileAddress(host.hostId, path), "Maven from PATH", projectDirectory)
      }
    }
  }

  return null
}

private suspend fun pathEnvVariable(host: Host): List<ProtocolPath>? {
  val pathString = host.exec.getEnvironment()["PATH"] ?: return null
  // Entries that ProtocolPath.ofOrNull cannot parse for this OS are skipped rather than failing
  // the search.
  return pathString.split(host.os.pathSeparator).mapNotNull { ProtocolPath.ofOrNull(it, host.os) }
}

/**
 * Looks for the Maven executable in the download cache of the Maven distribution.
 */
private suspend fun findMavenExecutableInDownloads(
  host: Host,
  projectDirectory: FileAddress,
): ToolchainDescription? {
  // A null path means the distribution is not in the cache, so no toolchain comes from downloads.
  val (path) = host.download.fetchCacheInfo(mavenDependency.uri)
  // Drops the last extension, e.g. "maven.zip" becomes "maven". A name without a dot is kept
  // unchanged.
  val actualPath = (path ?: return null).joinToString().substringBeforeLast(".")

  // Calls the overload taking an OS and a String. An unparsable result yields null.
  val address = host.fs.parseToFileAddress(findMavenExecutableInDownloads(host.os, actualPath))
    .getOrNull() ?: return null

  return host.resolveMavenToolchain(
    address,
    projectDirectory = projectDirectory,
  )
}

/**
 * Find Maven wrapper ./mvnw in the project directory root
 */
suspend fun findMavenWrapperRuntime(sharedProjectRoot: SharedProjectRootEntity): ToolchainDescription? {
  val projectDirectory = sharedProjectRoot.fileAddress
  val filesystem = Filesystem.query(projectDirectory.hostId).first()

  val mvnwScript = projectDirectory.child(mvnwFileName(filesystem.os))
  if (!filesystem.fs.exists(mvnwScript.path)) return null

  // Unlike the other searches, this does not resolve the toolchain. It only marks it as a wrapper.
  return ToolchainDescription(
    mvnwScript,
    "Maven wrapper",
    ToolchainDescription.emptyProperties.withIsWrapper(true)
  )
}

private fun mvnFileName(os: Os) = if (os == Os.Windows) "mvn.cmd" else "mvn"

/**
 * With '/' as the separator this gives "bin/mvn". On Windows the file is mvn.cmd.
 */
fun mavenBinPath(os: Os): String = listOf("bin", mvnFileName(os)).joinToString(separator = os.separator.toString())

private fun mvnwFileName(os: Os) = if (os == Os.Windows) "mvnw.cmd" else "mvnw"
