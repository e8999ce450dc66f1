package fleet.common.topology

/** The provider's full presentable name, or "null" when there is no provider, as a string template shows it. */
@JvmName("fullPresentableNameOfNullable")
fun ServiceProviderEntity?.getFullPresentableName(): String = this?.fullPresentableName ?: "null"
