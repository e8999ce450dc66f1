/*
 * Registers a renderer for CodeVisionInterline and a checkbox setting for it, and draws such an
 * interline as a row of elements. The renderer draws nothing when the daemon entity is gone or
 * when no element data yields an element. Otherwise it looks up the interline's interval to get an
 * anchor offset, then renders each element in order with dimmed separators between them. The
 * anchor offset and each element's index go to the element's render call, and the same offset tags
 * the row for tests.
 */
package fleet.frontend.code.daemon.codeVision.ui

import andel.intervals.getById
import andel.lines.Interline

import androidx.compose.foundation.layout.Row
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier

import com.jetbrains.rhizomedb.exists

import fleet.common.document.DocumentEntity
import fleet.compose.theme.markTestSubtree
import fleet.compose.theme.theme
import fleet.compose.theme.components.UiText
import fleet.compose.theme.keys.TextStyleKeys
import fleet.compose.theme.keys.ThemeKeys
import fleet.compose.theme.text.TextSpec
import fleet.frontend.interlineRenderer
import fleet.frontend.code.daemon.codeVision.CodeVisionInterline
import fleet.frontend.document.querySettingsKey
import fleet.frontend.settings.settings
import fleet.kernel.plugins.ContributionScope
import fleet.frontend.settings.SettingsGroups
import fleet.plugins.misc.frontend.settings.registerSettingsCheckboxWithDetails

import elnovia.ElnoviaContext
import elnovia.scope
import elnovia.model.Theme

/**
 * Contributes both the interline renderer and the settings entry; the renderer lambda ignores its
 * second argument.
 */
fun ContributionScope.codeVisionInterlineExt() {
  interlineRenderer(
    CodeVisionInterline::class,
    { interline: CodeVisionInterline, _ ->
      codeVisionInterline(interline)
    },
  )
  settings {
    setting(CodeVisionInterlineSettings.showCodeVision) {
      ui {
        presentableName = "Show code interlines"
        group = SettingsGroups.editorAppearance
        priority = 88

        aliases(
          "Code vision",
          "Numbers of usages and implementations"
        )

        // Binds the checkbox to the same key that isCodeVisionEnabled reads.
        registerSettingsCheckboxWithDetails(
          CodeVisionInterlineSettings.showCodeVision,
          "Show markers in the code with the number of usages and implementations (code vision)"
        )
      }
    }
  }
}

/**
 * Reads the showCodeVision setting as it applies to this document.
 */
fun DocumentEntity.isCodeVisionEnabled(): Boolean {
  return querySettingsKey(CodeVisionInterlineSettings.showCodeVision, this)
}

@Composable
private fun ElnoviaContext.codeVisionInterline(interline: CodeVisionInterline) {
  val daemonEntity = interline.daemonEntity
  // A deleted daemon entity renders nothing, so its document and interlines are never read.
  if (!daemonEntity.exists()) return
  val elements = interline.codeVisionElementData.mapNotNull {
    buildCodeVisionElement(it, daemonEntity.document)
  }
  // Element data that yields no element is dropped; with none left, no empty row is drawn.
  if (elements.isEmpty()) return

  // Offset of the line the interline is attached to
  val interval = daemonEntity.interlines!!.getById(interline.id)
  // The anchor is the interval start for above-line bindings and its end for below-line ones; the
  // cast assumes the interval carries Interline data.
  val codeVisionOffset = when ((interval.data as Interline).binding) {
    Interline.Binding.AboveLine -> interval.from
    Interline.Binding.BelowLine -> interval.to
  }

  Row(Modifier.markTestSubtree("CodeVisionInterLine ${codeVisionOffset}"), verticalAlignment = Alignment.Bottom) {
    elements.forEachIndexed { i, element ->
      scope(i) {
        // The separator goes before every element except the first, so three elements get two
        // bars.
        if (i > 0) {
          UiText(
            text = "\u00A0|\u00A0",
            color = theme[ThemeKeys.textDimmed],
            textSpec = theme.codeVisionTextSpec(),
          )
        }
        with(element) {
          // Each element gets a key pairing the interline id with its index, plus the anchor
          // offset.
          render { Pair(interline.id, i) to codeVisionOffset }
        }
      }
    }
  }
}

fun Theme.codeVisionTextSpec(): TextSpec {
  return textSpec(TextStyleKeys.default).let { defaulTextSpec ->
    val defaultFont = defaulTextSpec.fontSpec
    val codeFont = textSpec(TextStyleKeys.code).fontSpec
    // Size comes from the code font while family and style stay default, e.g. a 14 code font gives
    // 11.9.
    val size = codeFont.size * 0.85
    defaulTextSpec.copy(fontSpec = defaultFont.copy(size = size))
  }
}
