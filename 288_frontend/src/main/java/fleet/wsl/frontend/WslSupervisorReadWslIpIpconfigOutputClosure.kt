package fleet.wsl.frontend

/**
 * The whole output of `ipconfig` on the Windows side, read to its end.
 */
internal class WslSupervisorReadWslIpIpconfigOutputClosure(
  private val process: Process,
) : () -> String {
  override fun invoke(): String = process.inputStream.readAllBytes().decodeToString()
}
