/*
 * Formats one byte as two lowercase hex digits; negative bytes wrap, so -1 gives ff.
 */
package fleet.ship

internal object WorkspaceServerShipLauncherToHexClosure : (Byte) -> CharSequence {
  override fun invoke(byte: Byte): CharSequence {
    return "%02x".format(byte)
  }
}
