/*
 * Hands out the shared WizardProjectFieldsDescriptor object through a no-argument function,
 * returning the same object on every call.
 */
package fleet.mercury.frontend.fus

internal object MercuryProjectReportsWizardProjectEventClosure : () -> MercuryProjectReports.WizardProjectFieldsDescriptor {
  override fun invoke(): MercuryProjectReports.WizardProjectFieldsDescriptor =
    MercuryProjectReports.WizardProjectFieldsDescriptor
}
