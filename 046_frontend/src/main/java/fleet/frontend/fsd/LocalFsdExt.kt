package fleet.frontend.fsd

/**
 * Empty object with no members; it declares nothing beyond its name.
 */
object LocalFsdExt
