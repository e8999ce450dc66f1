package fleet.imageviewer.frontend

import com.jetbrains.rhizomedb.EID
import com.jetbrains.rhizomedb.EntityType

import fleet.api.FileAddress
import fleet.frontend.ui.components.SplitViewEntity

import kotlinx.serialization.builtins.ByteArraySerializer

/**
 * An SVG file shown split between its text editor and a rendered preview; [bytes] follow the editor's text.
 */
data class SvgImageFileEntity(override val eid: EID) : SplitViewEntity {
  companion object : EntityType<SvgImageFileEntity>(SvgImageFileEntity::class,
                                                    ::SvgImageFileEntity,
                                                    SplitViewEntity) {
    /** The address of the SVG file; set when the entity is made. */
    val svgFileAddressAttr = requiredValue("svgFileAddress", FileAddress.serializer())

    /** The SVG text as UTF-8 bytes, absent until the document was read once. */
    val bytesAttr = optionalValue("bytes", ByteArraySerializer())
  }

  val svgFileAddress: FileAddress by svgFileAddressAttr

  val bytes: ByteArray? by bytesAttr
}
