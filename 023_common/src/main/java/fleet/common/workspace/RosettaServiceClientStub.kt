package fleet.common.workspace

/**
 * Every call is forwarded by method name with its arguments; the result is cast to the declared
 * return type.
 */
internal class RosettaServiceClientStub(
  val invocationHandler: suspend (String, Array<Any?>) -> Any?,
) : RosettaService {
  override suspend fun isUnderRosetta(): Boolean {
    return invocationHandler("isUnderRosetta", arrayOf<Any?>()) as kotlin.Boolean
  }
}
