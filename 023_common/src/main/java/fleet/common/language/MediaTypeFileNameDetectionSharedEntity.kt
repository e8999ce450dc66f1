/*
 * Describes a shared, plugin-aware rule that maps file names to a media type with a priority, and
 * gives the rule a readable label. The companion declares the three required attributes, indexing
 * mediaType and fileNameMatcher but not priority.
 */
package fleet.common.language

import com.jetbrains.rhizomedb.Indexed
import com.jetbrains.rhizomedb.Indexing
import com.jetbrains.rhizomedb.Mixin
import com.jetbrains.rhizomedb.Presentable

import fleet.api.workspace.document.MediaType
import fleet.kernel.SharedEntity
import fleet.kernel.plugins.PluginAwareEntity
import kotlinx.serialization.builtins.serializer

public interface MediaTypeFileNameDetectionSharedEntity : SharedEntity,
    Presentable,
    PluginAwareEntity {
  public override val presentableText: String
    get() {
      // The label is the media type's presentation, a space, then a pattern. Extension "kt" gives
      // "*.kt", Name gives the file name unchanged, and NameWithoutExtension "Makefile" gives
      // "Makefile.*". The when has no else branch, so a new FileNameMatcher subtype needs its own
      // branch here.
      val mediaType: String = mediaType.presentation()
      return mediaType + " " + when(val m = fileNameMatcher) {
        is FileNameMatcher.Extension -> "*." + m.extension
        is FileNameMatcher.Name -> m.fileName
        is FileNameMatcher.NameWithoutExtension -> m.nameWithoutExtension + ".*"
      }
    }


  @Indexed
  public var mediaType: MediaType

  public var priority: Int

  @Indexed
  public var fileNameMatcher: FileNameMatcher

  public companion object : Mixin<MediaTypeFileNameDetectionSharedEntity>("fleet.common.language.MediaTypeFileNameDetectionSharedEntity", null) {
    public val mediaTypeAttr: Required<MediaType> = requiredValue("mediaType", MediaType.serializer(), Indexing.INDEXED)
    public val priorityAttr: Required<Int> = requiredValue("priority", Int.serializer())
    public val fileNameMatcherAttr: Required<FileNameMatcher> = requiredValue("fileNameMatcher", FileNameMatcher.serializer(), Indexing.INDEXED)
  }
}
