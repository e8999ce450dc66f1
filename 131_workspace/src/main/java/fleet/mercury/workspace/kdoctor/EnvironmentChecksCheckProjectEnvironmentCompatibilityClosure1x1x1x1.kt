/*
 * Builds a Compatibility report for a project by merging downloaded compatibility data with
 * constraints taken from the Xcode and Android services for root. When xcode is set and the Xcode
 * finder service exists, its supported macOS and Xcode versions become four required problems.
 * When android is set, the supported Android Gradle plugin version sets an upper bound on that
 * plugin. All reports that are present are merged by concatenating their problem lists onto the
 * first one.
 */
package fleet.mercury.workspace.kdoctor

import fleet.common.fs.SharedProjectRootEntity
import fleet.common.services.singleService
import fleet.kernel.withEntities
import fleet.mercury.common.Version
import fleet.mercury.protocol.FleetXcodeFinderApi
import fleet.mercury.protocol.MercuryAndroidApi
import fleet.mercury.protocol.XcodeSupportedVersions
import kotlinx.coroutines.CoroutineScope
import org.jetbrains.kotlin.doctor.entity.Compatibility
import org.jetbrains.kotlin.doctor.entity.CompatibilityProblem
import org.jetbrains.kotlin.doctor.entity.EnvironmentRange

internal class EnvironmentChecksCheckProjectEnvironmentCompatibilityClosure1x1x1x1(private val xcode: Boolean, private val android: Boolean, private val system: FleetMacosSystem, private val root: SharedProjectRootEntity) : suspend (CoroutineScope) -> Compatibility {
  override suspend fun invoke(scope: CoroutineScope): Compatibility {
    // A failed download is treated as "no downloaded compatibility data"
    val download =  runCatching { Compatibility.download(system) }.getOrNull()
    // Null when xcode is false or no FleetXcodeFinderApi service is found for root, so this report
    // is simply left out of the merge.
    val xcodeCompatibility = if (xcode) {
      val xcodeSvc = singleService(FleetXcodeFinderApi, root)
      // Each bound becomes its own problem: minimums use minIncl and unsupported versions use
      // maxExcl, so with unsupportedXcode 16 any Xcode from 16 upward falls outside the range.
      if (xcodeSvc != null) withEntities(xcodeSvc.provider) { EnvironmentChecksCheckProjectEnvironmentCompatibilityXcodeCompatibilityClosure1x1x1x1x2x1(xcodeSvc)(this) }.let { xcodeSupported: XcodeSupportedVersions ->
        Compatibility(kdoctorVersion = "Unknown", problems = listOf(
          CompatibilityProblem(reportVersion = null, reason = "macOS ${xcodeSupported.minOS}+ is required by Fleet", required = true, environments = setOf(EnvironmentRange(environment = "Macos", minIncl = xcodeSupported.minOS))),
          CompatibilityProblem(reportVersion = null, reason = "macOS ${xcodeSupported.unsupportedOS}+ is not yet supported by Fleet", required = true, environments = setOf(EnvironmentRange(environment = "Macos", maxExcl = xcodeSupported.unsupportedOS))),
          CompatibilityProblem(reportVersion = null, reason = "Xcode ${xcodeSupported.minXcode}+ is required by Fleet", required = true, environments = setOf(EnvironmentRange(environment = "Xcode", minIncl = xcodeSupported.minXcode))),
          CompatibilityProblem(reportVersion = null, reason = "Xcode ${xcodeSupported.unsupportedXcode}+ is not yet supported by Fleet", required = true, environments = setOf(EnvironmentRange(environment = "Xcode", maxExcl = xcodeSupported.unsupportedXcode))))
        )
      }
      else null
    }
    else null
    val androidCompatibility = if (android) {
      val androidSvc = singleService(MercuryAndroidApi, root)
      // The ?.let skips the Android report when Version.parse yields null, so an unparsable
      // supported version adds no problem.
      if (androidSvc != null) withEntities(androidSvc.provider) { EnvironmentChecksCheckProjectEnvironmentCompatibilityAndroidCompatibilitySupportedVersionClosure1x1x1x1x2x1(androidSvc)(this) }
        .let { Version.parse(it) }?.let { agpVersion ->
          // The next minor version of the supported AGP is the first unsupported one
          val unsupportedVersion = agpVersion.copy(minor = agpVersion.minor + 1, bugfix = 0).toString()
          // Only an upper bound is reported, with no minimum: for example minor 2 and bugfix 1
          // give minor 3 and bugfix 0 as the exclusive limit.
          Compatibility(kdoctorVersion = "Unknown", problems = listOf(
            CompatibilityProblem(reportVersion = null, reason = "Android Gradle plugin $unsupportedVersion+ is not yet supported by Fleet", required = true, environments = setOf(EnvironmentRange(environment = "GradlePlugin(com.android.application)", maxExcl = unsupportedVersion))))
          )
        }
      else null
    }
    else null
    // The first non-null report keeps its kdoctorVersion and other fields, and only problems are
    // appended from the rest, so the downloaded data sets them when present; if all three are
    // null, an empty "Unknown" report is returned.
    return listOfNotNull(download, xcodeCompatibility, androidCompatibility).reduceOrNull { acc, next ->
      acc.copy(problems = acc.problems + next.problems)
    } ?: Compatibility("Unknown", emptyList())
  }
}
