/*
 * Declares one typed key object for each value a completion request can carry, such as the editor,
 * document text, caret offset, prefix and suffix, flags about the caret's surroundings and A/B
 * experiment ids. Each key's type argument fixes the value type, so looking up DocumentOffset
 * yields an Int and Editor an EditorEntity.
 */
package fleet.aiCompletion.frontend

import fleet.common.document.EditorEntity
import fleet.common.document.LocalAnchor
import fleet.frontend.editor.editorconfig.EditorConfigs
import fleet.util.UID

import kotlin.time.TimeMark

/**
 * Groups the keys; their shared type argument ties them to AiCompletionData.
 */
object AiCompletionData {
  object Editor : AiCompletionDataKey<EditorEntity>
  object CompletionContext : AiCompletionDataKey<AICompletionContext>
  /**
   * Elapsed time for the request can be read from this TimeMark with elapsedNow().
   */
  object CompletionStart : AiCompletionDataKey<TimeMark>
  object DocumentText : AiCompletionDataKey<String>
  /**
   * An Int offset that belongs with the String under DocumentText.
   */
  object DocumentOffset : AiCompletionDataKey<Int>
  object InvocationAnchor : AiCompletionDataKey<LocalAnchor>
  object DocumentPrefix : AiCompletionDataKey<String>
  object LinePrefix : AiCompletionDataKey<String>
  object Suffix : AiCompletionDataKey<String>
  object ProjectContext : AiCompletionDataKey<String>
  /**
   * The value type is written fully qualified because the name FileAddress here refers to this key
   * object.
   */
  object FileAddress : AiCompletionDataKey<fleet.api.FileAddress>
  object EditorConfig : AiCompletionDataKey<EditorConfigs>
  object LanguageId : AiCompletionDataKey<String>
  object SessionId : AiCompletionDataKey<UID>
  object IsEmptyLine : AiCompletionDataKey<Boolean>
  object IsEmptyFile : AiCompletionDataKey<Boolean>
  object IsIncompleteDeclaration : AiCompletionDataKey<Boolean>
  object IsEdge : AiCompletionDataKey<Boolean>
  object LeftIsWhitespace : AiCompletionDataKey<Boolean>
  object RightIsWhitespace : AiCompletionDataKey<Boolean>
  object LeftIsBrace : AiCompletionDataKey<Boolean>
  object RightIsBrace : AiCompletionDataKey<Boolean>
  object IsInComment : AiCompletionDataKey<Boolean>
  object IsCommentOnLineAbove : AiCompletionDataKey<Boolean>
  object NestingLevel : AiCompletionDataKey<Int>
  object FusLanguageID : AiCompletionDataKey<String>
  object isJetBrainsLicense : AiCompletionDataKey<Boolean>
  object ABExperimentId : AiCompletionDataKey<ExperimentId>
  object ABBucketId : AiCompletionDataKey<Int>
  object ABHashId : AiCompletionDataKey<Int>
  object MockedResponse : AiCompletionDataKey<String>
}
