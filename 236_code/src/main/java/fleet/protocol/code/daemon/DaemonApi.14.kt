package fleet.protocol.code.daemon

import fleet.api.SourceRange
import fleet.api.codeinsight.CodeInsightApi
import fleet.rpc.Rpc
import fleet.util.enumSetOfAll
import kotlinx.serialization.Serializable

@Rpc
interface DaemonApi : CodeInsightApi {

  // Without explicit types, quick fixes of every type are requested.
  suspend fun quickFixes(
    sourceRange: SourceRange,
    quickFixTypes: Set<QuickFixType> = enumSetOfAll(),
  ): List<QuickFix>

  @Serializable
  sealed class CodeVisionElementData {

    @Serializable
    data class UsagesCountCodeVisionElementData(
      val number: Int,
      val completeResults: Boolean,
    ) : CodeVisionElementData()

    @Serializable
    data class SubCountCodeVisionElementData(
      val number: Int,
      val completeResults: Boolean,
    ) : CodeVisionElementData()

    // Unlike the other two variants, this one has no completeResults flag, so its count cannot be
    // marked partial.
    @Serializable
    data class SuperCountCodeVisionElementData(
      val number: Int,
    ) : CodeVisionElementData()
  }
}
