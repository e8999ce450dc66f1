package fleet.java.workspace

import fleet.common.download.S3ArtifactArchiveType
import fleet.common.download.S3ArtifactType
import fleet.common.download.S3Version
import fleet.common.download.s3ArtifactUrl
import fleet.common.fs.SharedProjectRootEntity
import fleet.java.protocol.JAVA_HOME_TOOLCHAIN_KEY
import fleet.java.protocol.JAVA_TOOLCHAIN_KIND
import fleet.java.protocol.JpsBuildRunTask
import fleet.java.protocol.getJavaVersion
import fleet.kernel.plugins.ContributionScope
import fleet.protocol.run.DownloadRunTask
import fleet.toolchain.common.api.all
import fleet.toolchain.common.api.get
import fleet.toolchain.protocol.ToolchainDescription
import fleet.util.compareVersionNumbers
import fleet.util.logging.KLogger
import fleet.util.logging.KLoggers
import fleet.workspace.run.api.RunTaskLauncher
import fleet.workspace.run.api.RunTaskOutputProcessor
import fleet.workspace.run.api.RunTaskPreprocessor

private const val KOTLIN_FOR_IDE_NAME = "kotlin-for-ide"

private const val JPS_WRAPPER_NAME = "jps-wrapper"

private const val JPS_STANDALONE_NAME = "jps-standalone"

private val logger: KLogger by lazy { KLoggers.logger {} }

/**
 * Finds the java runtime supported by build: the project's own runtime if it is supported,
 * otherwise the best other available one.
 * @return the found java runtime or `null` if there is none
 * */
internal fun findJpsBuildCompatibleJavaRuntime(projectRootEntity: SharedProjectRootEntity): ToolchainDescription? {
  val selectedToolchain = JAVA_HOME_TOOLCHAIN_KEY[projectRootEntity]
  selectedToolchain
    .takeIf { it.getJpsBuildCompatible() }
    .logRuntime("Project java runtime is supported by build", projectRootEntity)
    ?.let { return it }
  logger.debug {
    "Project java runtime is not supported by build: projectDir: ${projectRootEntity.fileAddress}, projectRootId: ${projectRootEntity.id} \n$selectedToolchain"
  }
  // Fallback when the project's runtime is unsupported: the highest runtime by
  // JavaRuntimeComparator is taken, and only it is checked, so a lower compatible runtime is never
  // chosen instead.
  return JAVA_TOOLCHAIN_KIND.all()
    .maxWithOrNull(JavaRuntimeComparator)
    .takeIf { it.getJpsBuildCompatible() }
    .logRuntime("Found another java runtime supported by build", projectRootEntity)
  ?: logger.warn {
    "Java runtime supported by build is not found: projectDir: ${projectRootEntity.fileAddress}, projectRootId: ${projectRootEntity.id}"
  }.let {
    // The warn call's result is discarded so the elvis branch yields null rather than the logger's
    // return value.
    null
  }
}

/**
 * False when the toolchain is null, has no properties, or reports no Java version.
 */
private fun ToolchainDescription?.getJpsBuildCompatible(): Boolean =
  this?.properties?.getJavaVersion()
    ?.getJpsBuildCompatibleJavaVersion() == true

/**
 * Returns the receiver unchanged so it can sit inside a null-safe chain; logs only when non-null.
 */
private fun ToolchainDescription?.logRuntime(title: String, projectRootEntity: SharedProjectRootEntity): ToolchainDescription? {
  this?.let {
    logger.debug {
      "$title: projectDir: ${projectRootEntity.fileAddress}, projectRootId: ${projectRootEntity.id} \n${it}"
    }
  }
  return this
}


/**
 * True for version 11 and above, e.g. "17" and "11.0.2" pass, "1.8" fails.
 */
internal fun String.getJpsBuildCompatibleJavaVersion(): Boolean =
  compareVersionNumbers("11") >= 0

internal fun jpsWrapperDependency(jpsWrapperVersion: String): DownloadRunTask =
  DownloadRunTask(
    name = JPS_WRAPPER_NAME,
    version = jpsWrapperVersion,
    downloadUrl = uriByNotation(
      repositoryUri = "https://cache-redirector.example/intellij-dependencies",
      group = "com.jetbrains.intellij.idea",
      name = JPS_WRAPPER_NAME,
      version = jpsWrapperVersion,
      ext = "jar",
    ),
    isZip = false
  )

/**
 * Versions starting with "2022." come from the IntelliJ releases repository; any other version is
 * fetched as a zip archive from S3.
 */
internal fun jpsStandaloneDependency(jpsStandaloneVersion: String): DownloadRunTask =
  DownloadRunTask(
    name = JPS_STANDALONE_NAME,
    version = jpsStandaloneVersion,
    downloadUrl =
    if (jpsStandaloneVersion.startsWith("2022."))
      uriByNotation(
        repositoryUri = "https://cache-redirector.example/intellij-repository/releases",
        group = "com.jetbrains.intellij.idea",
        name = JPS_STANDALONE_NAME,
        version = jpsStandaloneVersion,
        ext = "zip",
      )
    else
      s3ArtifactUrl("fleet-jps",
                    "fleet-jps-standalone",
                    S3ArtifactType.Archive(S3ArtifactArchiveType.ZIP),
                    null,
                    S3Version.Specific(jpsStandaloneVersion))
    ,
    isZip = true
  )

/**
 * The artifact is a jar but is marked as a zip, so it is unpacked after download.
 */
fun kotlinForIdeDependency(kotlinVersion: String): DownloadRunTask =
  DownloadRunTask(
    name = KOTLIN_FOR_IDE_NAME,
    version = kotlinVersion,
    downloadUrl = uriByNotation(
      repositoryUri = "https://cache-redirector.example/kotlin/kotlin-ide-plugin-dependencies",
      group = "org.jetbrains.kotlin",
      name = "kotlin-dist-for-ide",
      version = kotlinVersion,
      ext = "jar",
    ),
    isZip = true
  )

/**
 * Builds a Maven-style path, e.g. group "org.jetbrains.kotlin", name "a", version "1.0", ext "jar"
 * gives "<repo>/org/jetbrains/kotlin/a/1.0/a-1.0.jar"; a channel, when given, is inserted right
 * after the repository.
 */
private fun uriByNotation(
  repositoryUri: String,
  group: String,
  name: String,
  version: String,
  ext: String,
  channel: String? = null
) =
  if (channel != null)
    "$repositoryUri/$channel/${group.replace(".", "/")}/$name/$version/$name-$version.$ext"
  else
    "$repositoryUri/${group.replace(".", "/")}/$name/$version/$name-$version.$ext"

fun ContributionScope.createJpsBuildExtensions() {

  new_(JpsBuildLauncher) {
    it[RunTaskLauncher.typeAttr] = JpsBuildRunTask.TYPE
  }

  new_(BuildJpsDependenciesPreprocessor) {
    it[RunTaskPreprocessor.typeAttr] = JpsBuildRunTask.TYPE
    // Order of this preprocessor among those registered for JPS build tasks.
    it[RunTaskPreprocessor.orderAttr] = 2
  }

  new_(BuildWriteClassesOutputProcessor) {
    it[RunTaskOutputProcessor.typeAttr] = JpsBuildRunTask.TYPE
  }
}
