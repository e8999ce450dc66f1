package fleet.authentication

internal class FleetAuthenticationViewProfilePopupInvokeInlinedSortedByClosure3x1x1 : Comparator<FleetLicensePlaqueRenderer> {

  override fun compare(a: FleetLicensePlaqueRenderer, b: FleetLicensePlaqueRenderer): Int {
    // Orders the plaques by their key.
    return compareValues(a.key, b.key)
  }
}
