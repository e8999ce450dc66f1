// Stand-in for the results of the kdoctor library (environment checks for Kotlin Multiplatform projects).
package org.jetbrains.kotlin.doctor.entity

/** How a check ended. */
enum class DiagnosisResult { Success, Info, Warning, Failure }

/** Anything the checks conclude. */
interface Conclusive {
  val conclusion: DiagnosisResult
}

/** The result of one check: its [messages] and the versions of the [environments] it found (e.g. "Macos" to "14.2"). */
data class Diagnosis(
  val title: String,
  override val conclusion: DiagnosisResult,
  val messages: List<String> = emptyList(),
  val environments: Map<String, String> = emptyMap(),
) : Conclusive
