// Stand-in for the checks of the kdoctor library (environment checks for Kotlin Multiplatform projects).
package org.jetbrains.kotlin.doctor.diagnostics

import org.jetbrains.kotlin.doctor.entity.Diagnosis
import org.jetbrains.kotlin.doctor.entity.DiagnosisResult
import org.jetbrains.kotlin.doctor.entity.MacosSystem

/** One check of the environment. */
abstract class Diagnostic {
  abstract val title: String

  abstract suspend fun diagnose(): Diagnosis
}

/** The operating system and its version ("Macos" where sw_vers answers). */
class SystemDiagnostic(private val system: MacosSystem) : Diagnostic() {
  override val title: String get() = "Operating System"

  override suspend fun diagnose(): Diagnosis {
    val macos = system.execute("sw_vers", arrayOf("-productVersion"))
    if (macos.code == 0 && !macos.output.isNullOrBlank()) {
      val version = macos.output.trim()
      return Diagnosis(title, DiagnosisResult.Success, listOf("macOS $version"), mapOf("Macos" to version))
    }
    val uname = system.execute("uname", arrayOf("-sr"))
    return Diagnosis(title, DiagnosisResult.Info, listOf(uname.output?.trim()?.takeIf { it.isNotEmpty() } ?: "unknown system"))
  }
}

/** A Java runtime: JAVA_HOME's or the one on the path. */
class JavaDiagnostic(private val system: MacosSystem) : Diagnostic() {
  override val title: String get() = "Java"

  override suspend fun diagnose(): Diagnosis {
    val java = system.getEnvVar("JAVA_HOME")?.let { "$it/bin/java" }?.takeIf { system.fileExists(it) } ?: system.which("java")
               ?: return Diagnosis(title, DiagnosisResult.Failure, listOf("Java not found: set JAVA_HOME or put java on the path"))
    val version = system.execute(java, arrayOf("-version"))
    val text = (version.errorOutput ?: version.output)?.lineSequence()?.firstOrNull()?.trim().orEmpty()
    return if (version.code == 0) Diagnosis(title, DiagnosisResult.Success, listOf("$java: $text"))
    else Diagnosis(title, DiagnosisResult.Failure, listOf("$java does not run: $text"))
  }
}

/** Android Studio installed among the applications. */
class AndroidStudioDiagnostic(
  private val system: MacosSystem,
  private val isFull: Boolean,
  private val useAndroidStudioAsDefaultJdk: Boolean,
  private val cwd: String,
) : Diagnostic() {
  override val title: String get() = "Android Studio"

  override suspend fun diagnose(): Diagnosis {
    val apps = system.findAppsPathsInDirectory("Android Studio", "/Applications", isFull) +
               system.findAppsPathsInDirectory("Android Studio", system.homeDir + "/Applications", isFull)
    return if (apps.isEmpty()) Diagnosis(title, DiagnosisResult.Warning, listOf("Android Studio not found"))
    else Diagnosis(title, DiagnosisResult.Success, apps.distinct())
  }
}

/** CocoaPods on the path. */
class CocoapodsDiagnostic(private val system: MacosSystem) : Diagnostic() {
  override val title: String get() = "Cocoapods"

  override suspend fun diagnose(): Diagnosis {
    val pod = system.which("pod") ?: return Diagnosis(title, DiagnosisResult.Failure, listOf("CocoaPods not found"))
    val version = system.execute(pod, arrayOf("--version"))
    val text = version.output?.trim().orEmpty()
    return if (version.code == 0) Diagnosis(title, DiagnosisResult.Success, listOf("CocoaPods $text"), mapOf("Cocoapods" to text))
    else Diagnosis(title, DiagnosisResult.Failure, listOf("$pod does not run"))
  }
}

/** A Gradle build at [path]: its settings or build file, and its wrapper. */
class GradleProjectDiagnostic(private val system: MacosSystem, private val path: String) : Diagnostic() {
  override val title: String get() = "Gradle Project"

  override suspend fun diagnose(): Diagnosis {
    val buildFiles = listOf("settings.gradle.kts", "settings.gradle", "build.gradle.kts", "build.gradle").filter { system.fileExists("$path/$it") }
    val wrapper = system.fileExists("$path/gradlew")
    return when {
      buildFiles.isEmpty() -> Diagnosis(title, DiagnosisResult.Failure, listOf("no Gradle build in $path"))
      !wrapper -> Diagnosis(title, DiagnosisResult.Warning, listOf("no Gradle wrapper in $path"))
      else -> Diagnosis(title, DiagnosisResult.Success, buildFiles)
    }
  }
}
