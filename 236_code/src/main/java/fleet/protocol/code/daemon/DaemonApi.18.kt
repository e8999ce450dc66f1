package fleet.protocol.code.daemon

import fleet.api.codeinsight.CodeInsightApi
import fleet.rpc.Rpc
import kotlinx.serialization.Serializable

@Rpc
interface DaemonApi : CodeInsightApi {

  @Serializable
  sealed class Highlight {
    @Serializable
    data class Markup(

      override val id: Long,

      override val startOffset: Int,

      override val endOffset: Int,

      val severity: Severity,

      val textAttributeKey: String,

      val tooltip: String? = null,

      val description: String? = null,

      val quickFixes: List<QuickFix>? = null,

      ) : Highlight() {
      override fun toString(): String {
        // A null description prints as empty text, leaving a double space and a trailing space.
        return "${severity}[$startOffset, $endOffset] ${description ?: ""} $textAttributeKey ";
      }
    }

    
  }
}
