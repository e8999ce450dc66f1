/*
 * Declares a plugin-aware shared entity that pairs a file-name regex with the media types it maps
 * to. The companion registers it as a mixin under its qualified name.
 */
package fleet.common.language

import com.jetbrains.rhizomedb.Mixin
import fleet.api.workspace.document.MediaType
import fleet.kernel.SharedEntity
import fleet.kernel.plugins.PluginAwareEntity
import fleet.util.serialization.SerializableRegex

interface PatternBasedFileNameMatcherEntity : SharedEntity, PluginAwareEntity {
    var pattern: SerializableRegex
    var mediaTypes: List<MediaType>

    companion object : Mixin<PatternBasedFileNameMatcherEntity>("fleet.common.language.PatternBasedFileNameMatcherEntity", null)
}
