package fleet.mercury.workspace.kdoctor

import org.jetbrains.kotlin.doctor.diagnostics.Diagnostic
import org.jetbrains.kotlin.doctor.entity.Diagnosis
import org.jetbrains.kotlin.doctor.entity.DiagnosisResult

/**
 * Checks the Xcode selected on the host: `xcode-select -p` gives its developer directory and
 * `xcodebuild -version` its version, reported as the "Xcode" environment.
 */
internal class FleetXcodeDiagnostic(private val system: FleetMacosSystem) : Diagnostic() {
  override val title: String
    get() = "Xcode"

  override suspend fun diagnose(): Diagnosis {
    val selected = system.execute("xcode-select", arrayOf("-p"))
    val path = selected.output?.trim()
    if (selected.code != 0 || path.isNullOrEmpty()) {
      return Diagnosis(title, DiagnosisResult.Failure, listOf("Xcode not found: install Xcode and select it with xcode-select"))
    }
    val build = system.execute("xcodebuild", arrayOf("-version"))
    val firstLine = build.output?.lineSequence()?.firstOrNull()?.trim().orEmpty()
    if (build.code != 0 || !firstLine.startsWith("Xcode")) {
      val reason = (build.errorOutput ?: build.output)?.trim()?.takeIf { it.isNotEmpty() } ?: "xcodebuild does not run"
      return Diagnosis(title, DiagnosisResult.Failure, listOf(path, reason))
    }
    val version = firstLine.removePrefix("Xcode").trim()
    return Diagnosis(title, DiagnosisResult.Success, listOf(path, firstLine), mapOf("Xcode" to version))
  }
}
