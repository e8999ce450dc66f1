package fleet.protocol.code.daemon

import andel.text.TextRange
import fleet.api.SourceRange
import fleet.api.SymbolLocation
import fleet.api.UserId
import fleet.api.codeinsight.CodeInsightApi
import fleet.api.topology.ApiKey
import fleet.rpc.Rpc
import fleet.rpc.core.RpcFlow
import fleet.rpc.remoteApiDescriptor
import fleet.util.EnumSet
import fleet.util.UID
import kotlinx.coroutines.flow.Flow
import kotlinx.serialization.Serializable
import kotlinx.serialization.builtins.serializer

@Rpc
interface DaemonApi : CodeInsightApi {

  /**
   * The companion is the ApiKey for this RPC interface; its key data is serialized as Unit, so the
   * key carries no parameters.
   */
  companion object : ApiKey<DaemonApi> by ApiKey.build(remoteApiDescriptor<DaemonApi>(), Unit.serializer())


  suspend fun updateDaemonSettings(
    documentId: UID,
    daemonSettings: DaemonSettings,
    visibleTextRanges: List<TextRange>,
  ): Unit

  suspend fun subscribeToDaemon(
    documentId: UID,
  ): Flow<DaemonStatus>?

  suspend fun applyQuickFix(
    sourceRange: SourceRange,
    quickFix: QuickFix,
    applySideEffects: Boolean,
    preselectedDialogs: List<DialogInfo>?,
  ): QuickFixResponse?

  suspend fun resolveDelayedAction(
    action: ResolveDelayedAction,
  ): List<QuickFixResponseAction>

  suspend fun executeLspCommand(userId: UserId, command: LspCommandAction)

  /**
   * The default covers every QuickFixType value, so leaving out quickFixTypes asks for fixes of
   * all kinds.
   */
  suspend fun quickFixes(
    sourceRange: SourceRange,
    quickFixTypes: Set<QuickFixType> = EnumSet.allOf<QuickFixType>(),
  ): List<QuickFix>

  suspend fun highlightIdentifier(
    cursorLocation: SymbolLocation,
  ): List<IdentifierHighlight>

  @Serializable
  data class MarkupNovelty(
    val noveltyId: Long,
    val documentTimestamp: Long,
    val markupBatches: RpcFlow<HighlightBatch>,
    val finished: Boolean,
    val invalidateOldMarkup: Boolean,
  ) {
    companion object {
      /**
       * A shared value with id and timestamp zero and no batches, already marked finished and with
       * invalidateOldMarkup set.
       */
      val empty = MarkupNovelty(0, 0, RpcFlow.empty(), finished = true, invalidateOldMarkup = true)
    }
  }

  suspend fun getMarkupNovelty(
    documentId: UID,
    lastSeenNoveltyId: Long,
    priorityRange: TextRange?,
  ): MarkupNovelty

  suspend fun internalDumpState(documentId: UID): String

}
