/*
 * Recognises theme JSON files and extracts colors from their syntax tree for inlay hints. A file
 * counts as a theme when it is a JSON file under the user's editable themes folder, or when a
 * document for it was marked as a detected theme. parsePalette reads the top-level palette object
 * into a name-to-color map. findAllColors uses that map to resolve string values that name palette
 * entries before parsing them as color literals, and both rely on stringToColor.
 */
package fleet.plugins.themeDesigner.frontend

import andel.text.TextRange
import androidx.compose.ui.graphics.Color
import com.jetbrains.rhizomedb.entities
import com.jetbrains.rhizomedb.entity
import fleet.api.FileAddress
import fleet.api.getExtension
import fleet.api.resolveChild
import fleet.api.startsWith
import fleet.api.workspace.document.MediaType
import fleet.ast.textRange
import fleet.com.intellij.json.JsonElementTypes
import fleet.com.jetbrains.lang.syntax.SyntaxNode
import fleet.com.jetbrains.lang.syntax.children
import fleet.common.document.DocumentFileEntity
import fleet.compose.theme.graphics.css
import fleet.frontend.code.daemon.inlayHint.ColorInlay
import fleet.frontend.fsd.getLocalFs
import fleet.schema.common.Schema
import fleet.schema.common.schema

private const val EDITABLE_THEMES_RELATIVE_PATH = ".fleet/themes"

fun isThemeFile(fileAddress: FileAddress): Boolean {
  val themesAbsolutePath = getLocalFs()
    .userHome?.resolveChild(EDITABLE_THEMES_RELATIVE_PATH)
  ?: return false
  // Because && binds tighter than ||, a marked file qualifies whatever its path or extension, but
  // with no user home the function has already returned false.
  return fileAddress.path.startsWith(themesAbsolutePath) && fileAddress.getExtension() == "json" || wasMarkedAsTheme(fileAddress)
}

internal val JsonMediaType = MediaType("text", "json")

private fun wasMarkedAsTheme(fileAddress: FileAddress): Boolean {
  return entities(DocumentFileEntity.fileAddressAttr, fileAddress).mapNotNull { it.document }.any { document ->
    entity(DetectedThemeDocument.documentEntityAttr, document) != null
  }
}

internal fun parsePalette(root: SyntaxNode): Map<String, Color> {
  val palette = mutableMapOf<String, Color>()
  // The key is compared with its quotes, since the text of a JSON string literal node includes
  // them.
  val paletteProperty = root.children().filter { it.type == JsonElementTypes.PROPERTY }.firstOrNull { node ->
    node.firstChild()?.text.toString() == "\"palette\"" &&
    node.lastChild() != null
  }
  val paletteNode = paletteProperty?.lastChild()
  paletteNode?.children()?.filter { it.type == JsonElementTypes.PROPERTY }?.forEach { propertyNode ->
    val key = propertyNode.firstChild()
    val value = propertyNode.lastChild()
    if (key != null && value != null && value.type == JsonElementTypes.STRING_LITERAL) {
      // Dropping the first and last character strips the quotes, and a later duplicate key
      // overwrites an earlier one.
      val keyText = key.text.subSequence(1, key.text.length - 1).toString()
      val valueText = value.text.subSequence(1, value.text.length - 1).toString()
      val color = stringToColor(valueText)
      if (color != null) {
        palette[keyText] = color
      }
    }
  }
  return palette
}

internal fun SyntaxNode.findAllColors(palette: Map<String, Color>, result: MutableList<Pair<TextRange, ColorInlay>>) {
  // Children are visited first, so inlays for nested properties land in result before their
  // parent's.
  children().forEach { child ->
    child.findAllColors(palette, result)
  }

  val lastChild = this.lastChild()
  if (type == JsonElementTypes.PROPERTY && lastChild != null && lastChild.type == JsonElementTypes.STRING_LITERAL) {
    val colorString = lastChild.text.subSequence(1, lastChild.text.length - 1).toString()
    // A palette name wins over literal parsing, so with a palette entry named accent the value
    // "accent" gets that palette color.
    val color = palette[colorString] ?: stringToColor(colorString)
    if (color != null) {
      result.add(lastChild.textRange to ColorInlay(color))
    }
  }
}

private fun stringToColor(colorString: String?): Color? {
  if (colorString == null) return null
  // Any exception inside the block yields null, for example a string shorter than six characters
  // that ends in %.
  return runCatching {
    val stringWithoutShebang = if (colorString.startsWith("#")) {
      colorString.substring(1)
    } else {
      colorString
    }

    // "RRGGBB<opacity>%": six color digits followed by an opacity percentage
    if (stringWithoutShebang.endsWith("%")) {
      // For "#FF000050%", mainPart is "FF0000", and the opacity "50" gives alpha 0.5.
      val mainPart = stringWithoutShebang.substring(0, 6)
      val opacityComponent = stringWithoutShebang.substring(6).trimEnd('%')
      Color.css(mainPart).copy(alpha = opacityComponent.toFloat() / 100)
    } else {
      Color.css(stringWithoutShebang)
    }
  }.getOrNull()
}

internal fun buildThemeSchema(): Schema =
  schema {
    canBeObject { 
      "meta" {}
      "colors" {
        // Keys of the colors object are tagged ColorsKeyKind, and each value must be a string
        // tagged ColorsValueKind.
        canBeMap(ColorsKeyKind) {
          schema {
            canBe(String::class, ColorsValueKind)
          }
        }
      }
      "text-attributes" {}
      "textAttributes" {}
      "palette" {}
    }
  }
