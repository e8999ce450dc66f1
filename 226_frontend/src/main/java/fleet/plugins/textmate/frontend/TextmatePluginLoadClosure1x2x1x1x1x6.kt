package fleet.plugins.textmate.frontend

import com.jetbrains.rhizomedb.ChangeScope
import fleet.api.workspace.document.MediaType
import fleet.common.language.PatternBasedFileNameMatcherEntity
import fleet.util.serialization.SerializableRegex

class TextmatePluginLoadClosure1x2x1x1x1x6(
  private val patterns: List<String>,
  private val mediaTypes: List<MediaType>,
) : (ChangeScope) -> PatternBasedFileNameMatcherEntity {
  override fun invoke(scope: ChangeScope): PatternBasedFileNameMatcherEntity =
    with(scope) {
      PatternBasedFileNameMatcherEntity.new {
        // Joins the patterns with "|" into one case-insensitive regex, so a file name matching any
        // of them matches; patterns "a.*" and "b.*" give "a.*|b.*".
        it[PatternBasedFileNameMatcherEntity.patternAttr] = SerializableRegex(
          patterns.joinToString("|"),
          RegexOption.IGNORE_CASE,
        )
        it[PatternBasedFileNameMatcherEntity.mediaTypesAttr] = mediaTypes
      }
    }
}
