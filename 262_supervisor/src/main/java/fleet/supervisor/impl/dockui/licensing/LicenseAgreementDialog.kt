/*
 * Shows the user agreement in a dock window, turns the agreement's HTML into a header, a version
 * line and a parsed node tree, and builds a CSS stylesheet from theme text styles and colors. The
 * licenseAgreement function branches on a window result cell. While the cell is INITIAL it shows
 * the dialog, PROCEED runs the suspend confirm action, and EXIT calls onExit. The checkbox and
 * result cells are created once and passed into the dialog's content closure, which reads and
 * updates them. htmlStyleSheet relies on styles to turn each TextSpec into CSS declarations.
 */
package fleet.supervisor.impl.dockui.licensing

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import fleet.compose.theme.graphics.toStringNoAlpha
import fleet.compose.theme.keys.TextStyleKeys
import fleet.compose.theme.keys.ThemeKeys
import fleet.compose.theme.text.TextSpec
import fleet.compose.theme.text.textSpec
import fleet.compose.theme.theme
import fleet.supervisor.impl.dockui.DockActionOwner
import fleet.supervisor.impl.dockui.DockWindowResult
import fleet.supervisor.impl.dockui.dockWindow
import fleet.supervisor.impl.dockui.licensing.parser.parseLicense
import fleet.supervisor.impl.dockui.licensing.parser.Node
import kotlinx.coroutines.Job
import elnovia.ElnoviaContext
import elnovia.memo
import elnovia.state
import elnovia.ui.components.withCloseablePopup
import elnovia.ui.core.boundary
import elnovia.ui.loop.LocalWindowManager
import elnovia.windowManagement.api.Size

private val showStatisticsReportNotice = true

@Composable
fun ElnoviaContext.licenseAgreement(
  showChinese: Boolean,
  onConfirmParams: Pair<String, suspend () -> Unit>,
  onBackParams: Pair<String, () -> Unit>? = null,
  onExit: () -> Unit,
) {
  val licenseAgreementCheckbox = state(LicenseAgreementDialogLicenseAgreementLicenseAgreementCheckboxClosure)

  val sharingAnonymousStatisticsCheckbox = state(LicenseAgreementDialogLicenseAgreementSharingAnonymousStatisticsCheckboxClosure)

  val windowResultCell = state(LicenseAgreementDialogLicenseAgreementWindowResultCellClosure)

  val (onConfirmButtonText, onConfirm) = onConfirmParams

  val windowManager = getCurrent(LocalWindowManager)
  // The dockWindow below is given windowResultCell, so the branch taken here follows whatever
  // value the window writes into that cell.
  when (read(windowResultCell)) {
    DockWindowResult.INITIAL -> {
      // The list order decides what each index means. With showChinese true it is [Chinese,
      // English], so index 0 is Chinese; otherwise English is the only entry, at index 0.
      val translations = memo {
        buildList {
          if (showChinese) {
            add(LicenceAgreementTranslation(language = "Chinese", fileName = "euaEap_CN.html"))
          }
          add(LicenceAgreementTranslation(language = "English", fileName = "euaEap.html"))
        }
      }
      val selectedTranslationIndex = state(LicenseAgreementDialogLicenseAgreementSelectedTranslationIndexClosure)
      // Each translation is wrapped in lazy, so only the translations that are actually selected
      // get prepared, and each one at most once.
      val preparedTranslations = memo {
        translations.map { translation ->
          lazy(LicenseAgreementDialogLicenseAgreementPreparedTranslationsClosure1x1x1(translation))
        }.toList()
      }
      // The remember is keyed on the selected index, so the three destructured parts are re-read
      // only when the selection changes.
      val (agreementHeader, versionAndDate, contentRoot) = remember(read(selectedTranslationIndex)) {
        preparedTranslations[read(selectedTranslationIndex)].value
      }

      dockWindow(
        title = "Fleet User Agreement",
        initialSize = Size(510f, 600f),
        actionOwner = DockActionOwner.AgreementDialog,
        dockWindowResult = windowResultCell,
        canBeConfirmed = read(licenseAgreementCheckbox)
      ) {
        Column(
          Modifier.padding(20.dp),
          content = LicenseAgreementDialogLicenseAgreementClosure2x1(
            agreementHeader,
            translations,
            selectedTranslationIndex,
            versionAndDate,
            contentRoot,
            windowManager,
            licenseAgreementCheckbox,
            sharingAnonymousStatisticsCheckbox,
            onBackParams,
            windowResultCell,
            onConfirmButtonText
          )
        )
      }
    }

    DockWindowResult.PROCEED -> {
      // A suspend action needs a coroutine. Keying the effect on Unit launches it once for as long
      // as this branch stays in composition.
      LaunchedEffect(Unit) {
        onConfirm()
      }
    }

    DockWindowResult.EXIT -> {
      onExit()
    }
  }
}

/**
 * Returns the trimmed header text, the trimmed version/date text and the parsed body without those
 * two elements. The !! calls throw if either pattern is absent. Because (.*) does not cross line
 * breaks, each element must sit on one line. For example, "<h1> Fleet </h1>" yields "Fleet".
 */
internal fun prepareAgreementContent(text: String): Triple<String, String, Node.ParentNode> {
  val headerRegex = Regex("<h1>(.*)</h1>")
  val headerMatch = headerRegex.find(text)!!

  val versionDateRegex = Regex("<p>\\s*<strong>(.*)</strong>\\s*</p>")
  val versionDateMatch = versionDateRegex.find(text)!!

  // The version match is removed first. If it comes after the header, the header's offsets stay
  // valid; if it came before, the header's range would point at shifted text.
  val textWithoutHeaders = text
    .removeRange(versionDateMatch.range)
    .removeRange(headerMatch.range)
  val parsed = parseLicense(textWithoutHeaders)
  return Triple(headerMatch.groupValues[1].trim(), versionDateMatch.groupValues[1].trim(), parsed)
}

@Composable
private fun ElnoviaContext.withContentPopup(
  popupBuilder: @Composable ElnoviaContext.() -> Unit,
  maxWidth: Dp = 400.dp,
  anchorBuilder: @Composable ElnoviaContext.() -> Unit,
) = boundary {
  // The shape and maxWidth are passed to the popup closure.
  val shape = RoundedCornerShape(4.dp)
  val openDelay = 200L
  val showPopup = state(LicenseAgreementDialogWithContentPopupShowPopupClosure1x1)
  // The job holder and the coroutine scope are shared by the popup closure and the anchor closure,
  // so both work on the same pending job.
  val showJob = remember { mutableStateOf<Job?>(null) };
  val coroutineScope = rememberCoroutineScope()

  withCloseablePopup(
    showPopup,
    LicenseAgreementDialogWithContentPopupClosure1x1(shape, maxWidth, popupBuilder, showPopup, showJob, coroutineScope),
    focusable = false,
    content = LicenseAgreementDialogWithContentPopupClosure1x2(anchorBuilder, showPopup, coroutineScope, showJob)
  )
}

@Composable
internal fun ElnoviaContext.htmlStyleSheet(): String {
  // Each of the three text specs becomes a block of declarations, which is inserted into the rules
  // below.
  val code = styles(textSpec(TextStyleKeys.code))
  val default = styles(textSpec(TextStyleKeys.default))
  val defaultSemiBold = styles(textSpec(TextStyleKeys.defaultSemiBold))
  // Colors are written without their alpha component.
  val textColor = theme[ThemeKeys.textPrimary].toStringNoAlpha()
  val textLinkColor = theme[ThemeKeys.linkTextDefault].toStringNoAlpha()
  val separatorDefault = theme[ThemeKeys.separatorDefault].toStringNoAlpha()
  // Dp values go in as their raw number with a px suffix, so 1.dp becomes "1.0px" and 16.dp
  // becomes "16.0px".
  val separatorStyle = "border-top: ${1.dp.value}px solid $separatorDefault;"
  return """
    body {
      $default
      color: $textColor;
      overflow-wrap: anywhere;
      white-space: pre-wrap;
      text-wrap: wrap;
    }
    h1,
    h2,
    h3,
    h4,
    h5,
    h6 {
      $defaultSemiBold
      margin-top: ${16.dp.value}px;
    }
    section {
      margin-left: ${20.dp.value}px;
    }
    pre,
    code {
      $code
    }
    pre,
    p,
    table {
      margin-top: ${12.dp.value}px;
    }
    td p {
      margin-top: 0;
      overflow-wrap: normal;
    }
    a {
      color: $textLinkColor;
    }
    .definition pre {
      margin: 0;
    }
    .bottom {
      margin-top: ${16.dp.value}px;
    }
    hr {
      border: none;
      margin: none;
      padding: none;
      margin-top: ${8.dp.value}px;
      margin-bottom: ${8.dp.value}px;
      $separatorStyle
    }
  """.trimIndent()
}

private fun styles(textSpec: TextSpec): String = with(textSpec) {
  // A null line height falls back to the CSS keyword "normal".
  val lineHeightValue = lineHeight ?: "normal"
  // Zero spacing maps to "normal" instead of a zero px value. Other values are written with a px
  // suffix after the sp value's number.
  val letterSpacingValue = if (letterSpacing == 0.sp) "normal" else "${letterSpacing.value}px"
  val wordSpacingValue = if (wordSpacing == 0.sp) "normal" else "${wordSpacing.value}px"
  """
      font-family: ${fontSpec.family};
      font-size: ${fontSpec.size.value}px;
      font-style: ${if (fontSpec.italic) "italic" else "normal"};
      font-weight: ${fontSpec.weight};
      line-height: $lineHeightValue;
      letter-spacing: $letterSpacingValue;
      word-spacing: $wordSpacingValue;
    """.trimIndent()
}
