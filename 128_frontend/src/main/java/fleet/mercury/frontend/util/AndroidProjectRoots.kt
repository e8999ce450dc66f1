package fleet.mercury.frontend.util

import fleet.api.FileAddress
import fleet.common.fs.SharedProjectRootEntity
import fleet.common.fs.isActive
import fleet.mercury.common.ANDROID_CONFIGURATOR_ID

/** The first active project root served by the Android configurator, or null when there is none. */
fun findConfiguredAndroidProjectRoot(): SharedProjectRootEntity? =
  SharedProjectRootEntity.all().firstOrNull { it.isActive() && ANDROID_CONFIGURATOR_ID in it.configurators }

fun findConfiguredAndroidProjectRootAddress(): FileAddress? = findConfiguredAndroidProjectRoot()?.fileAddress
