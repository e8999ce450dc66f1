// Stand-in for the entry point of the kdoctor library (environment checks for Kotlin Multiplatform projects).
package org.jetbrains.kotlin.doctor

import kotlinx.coroutines.channels.SendChannel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import org.jetbrains.kotlin.doctor.diagnostics.Diagnostic
import org.jetbrains.kotlin.doctor.entity.Compatibility
import org.jetbrains.kotlin.doctor.entity.Conclusive
import org.jetbrains.kotlin.doctor.entity.Diagnosis
import org.jetbrains.kotlin.doctor.entity.DiagnosisResult
import org.jetbrains.kotlin.doctor.entity.MacosSystem

/** Runs the checks on [system]. */
class Doctor(private val system: MacosSystem) {
  /**
   * Runs the checks of the three flows in turn, writes the report to [output] (closed at the end) and emits each result;
   * then a "Compatibility" result for the [compatibility] problems that hold for the versions the checks found.
   */
  fun diagnoseEnvironment(
    verbose: Boolean,
    extensive: Boolean,
    systemDiagnostics: Flow<Diagnostic>,
    toolDiagnostics: Flow<Diagnostic>,
    projectDiagnostics: Flow<Diagnostic>,
    compatibility: Compatibility,
    output: SendChannel<String>,
  ): Flow<Conclusive> = flow {
    try {
      val environments = HashMap<String, String>()
      for (diagnostics in listOf(systemDiagnostics, toolDiagnostics, projectDiagnostics)) {
        diagnostics.collect { diagnostic ->
          val diagnosis = diagnostic.diagnose()
          environments.putAll(diagnosis.environments)
          output.send(report(diagnosis, verbose || extensive))
          emit(diagnosis)
        }
      }
      val problems = compatibility.problems.filter { problem ->
        problem.environments.any { range -> environments[range.environment]?.let { !range.contains(it) } == true }
      }
      if (problems.isNotEmpty()) {
        val conclusion = if (problems.any { it.required }) DiagnosisResult.Failure else DiagnosisResult.Warning
        val diagnosis = Diagnosis("Compatibility", conclusion, problems.map { it.reason })
        output.send(report(diagnosis, true))
        emit(diagnosis)
      }
    }
    finally {
      output.close()
    }
  }

  private fun report(diagnosis: Diagnosis, withMessages: Boolean): String = buildString {
    append("[${diagnosis.conclusion}] ${diagnosis.title}\n")
    if (withMessages || diagnosis.conclusion != DiagnosisResult.Success) diagnosis.messages.forEach { append("  $it\n") }
  }
}
