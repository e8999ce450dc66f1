package fleet.frontend.icons

import com.jetbrains.rhizomedb.DbContext
import com.jetbrains.rhizomedb.entity
import fleet.api.codeinsight.ProtocolIcon
import fleet.frontend.language.MediaTypeIconEntity
import elnovia.model.ThemeKey

/**
 * The theme key of an icon that the workspace names: by id, or by the icon registered for a media
 * type (null when none is, when no database is at hand, or for a colour swatch).
 */
fun icon(protocolIcon: ProtocolIcon?): ThemeKey<String>? = when (protocolIcon) {
  null -> null
  is ProtocolIcon.Id -> ThemeKey(protocolIcon.id)
  is ProtocolIcon.MediaType ->
    if (DbContext.isBound()) entity(MediaTypeIconEntity.mediaTypeAttr, protocolIcon.mediaType)?.icon else null
  // A colour swatch is drawn from its colour, not taken from the theme's icons.
  is ProtocolIcon.Color -> null
}

/** The icon of [key] as the workspace protocol names it. */
fun protocolIcon(key: ThemeKey<String>): ProtocolIcon = ProtocolIcon.Id(key.name)
