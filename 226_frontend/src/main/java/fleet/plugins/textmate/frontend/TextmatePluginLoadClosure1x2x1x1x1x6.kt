/*
 * Creates a file-name matcher entity in the given change scope, joining every stored pattern into
 * one case-insensitive regex and attaching the stored media types.
 */
package fleet.plugins.textmate.frontend

import com.jetbrains.rhizomedb.ChangeScope
import com.jetbrains.rhizomedb.new
import fleet.api.workspace.document.MediaType
import fleet.common.language.PatternBasedFileNameMatcherEntity
import fleet.util.serialization.SerializableRegex

class TextmatePluginLoadClosure1x2x1x1x1x6(
  private val patterns: List<String>,
  private val mediaTypes: List<MediaType>,
) : (ChangeScope) -> PatternBasedFileNameMatcherEntity {
  override fun invoke(scope: ChangeScope): PatternBasedFileNameMatcherEntity =
    with(scope) {
      new(PatternBasedFileNameMatcherEntity::class) {
        // Joining with "|" lets a name match any single pattern; for example, ["a", "b"] becomes
        // "a|b".
        pattern = SerializableRegex(
          patterns.joinToString("|"),
          RegexOption.IGNORE_CASE,
        )
        // The qualified this is needed because the builder's own mediaTypes property would
        // otherwise shadow the constructor field.
        mediaTypes = this@TextmatePluginLoadClosure1x2x1x1x1x6.mediaTypes
      }
    }
}
