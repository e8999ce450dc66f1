/*
 * Reads the resource named by the translation's fileName next to LicenceAgreement, decodes it as
 * UTF-8 and returns the triple from prepareAgreementContent.
 */
package fleet.supervisor.impl.dockui.licensing

import fleet.supervisor.impl.dockui.licensing.parser.Node
import java.nio.charset.StandardCharsets

internal class LicenseAgreementDialogLicenseAgreementPreparedTranslationsClosure1x1x1(
  private val translation: LicenceAgreementTranslation
) : () -> Triple<String, String, Node.ParentNode> {

  override fun invoke(): Triple<String, String, Node.ParentNode> {
    val agreementStream = LicenceAgreement::class.java.getResourceAsStream(translation.fileName)!!

    // The use block closes the stream even if reading throws.
    val fileText = agreementStream.use { String(it.readAllBytes(), StandardCharsets.UTF_8) }
    return prepareAgreementContent(fileText)
  }
}
