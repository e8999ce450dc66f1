package fleet.gradle.common.test

/**
 * A null class gives an empty location even when a method is given.
 */
internal fun createLocationName(aClass: String?, method: String?): String {
  if (aClass == null) return ""

  var location = aClass
  if (method != null) {
    // dots in the method name are turned into wildcards
    location += '.' + method.replace('.', '*')
  }
  return location
}
