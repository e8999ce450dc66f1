/*
 * Defines two file-private strings: an extension name and a publisher written as an X.500-style
 * distinguished name.
 */
package fleet.dock.desktop.os

private const val FLEET_SHELL_EXTENSION_NAME = "FleetShellExt"
private const val FLEET_SHELL_EXTENSION_PUBLISHER =
  "CN=Example Vendor Ltd., SERIALNUMBER=00000000, " +
  "OID.2.5.4.15=Private Organization, O=Example Vendor Ltd., " +
  "OID.1.3.6.1.4.1.311.60.2.1.3=XX, L=Sampletown, C=XX"
